/*
 * Looks up one translated string by numeric index in a per-language XML file under the default
 * path. The file is opened and parsed again on every call, with its encoding taken from the
 * language's entry in CL_Languages. RECORD elements are scanned in order, and the first one whose
 * TRA_INDEX matches returns its TRA_TEXTE.
 */
package Application.Model;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Translations implements CL_Constants {

    /**
     * Permet de traduire une chaine.
     * @param _iIndex int (identifiant de la chaine à traduire).
     * @param _sLang String (code langue).
     * @return String (traduction).
     */
    public static String translateByID(int _iIndex, String _sLang) {
    	// The language code goes straight into the file name, so translateByID(138, "EN") reads
    	// XML/TRANSLATIONS_EN.XML.
    	String XMLFILE = CL_Path.getDefault() + "XML/TRANSLATIONS_" + _sLang + ".XML";
        boolean found = false;
        
        FileInputStream fis = null;
        try {
        	fis = new FileInputStream(new File(XMLFILE));
            
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            // Encodage de la langue demandée, celle du fichier lu
            src.setEncoding(CL_Languages.selectByCode(_sLang).getEncoding());
            prsr.parse(src);
            
            Document doc = prsr.getDocument();
            NodeList translationChildren = doc.getDocumentElement().getChildNodes();
            for(int k = 0; k < translationChildren.getLength(); k++) {
                if(translationChildren.item(k).getNodeName().equals("RECORD")) {
                    Node recordNode = translationChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    found = false;
                    for(int l = 0; l < recordChildren.getLength(); l++) {
                        if(recordChildren.item(l).getNodeName().equals("TRA_INDEX")) {
                            // The index is compared as text, so 138 matches only a TRA_INDEX of
                            // exactly "138"; "0138" or " 138" are not found.
                            if(recordChildren.item(l).getTextContent().equals(_iIndex + "")) {
                                found = true;
                            }
                        }
                        // As in the parameters file, TRA_TEXTE is returned only when it follows
                        // the matching TRA_INDEX within the same record.
                        if(found == true) {
                            if(recordChildren.item(l).getNodeName().equals("TRA_TEXTE")) {
                            	// There is no finally block, so the stream is closed here before
                            	// the early return.
                            	if(fis != null) {
                        			try { fis.close(); } catch(Exception e) {}
                        			fis = null;
                        		}
                                return recordChildren.item(l).getTextContent();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        	CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
        }
        if(fis != null) {
			try { fis.close(); } catch(Exception e) {}
			fis = null;
		}
        // Null comes back both when no record matches and after an error dialog, so callers cannot
        // tell the two cases apart.
        return null;
    }

}
