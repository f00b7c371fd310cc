/*
 * Keeps name/value parameter records in an XML file under the default path up to date.
 * updateRecord parses the whole file into a DOM tree and rewrites the PAR_VALUE text of the
 * matching RECORD elements. It then hands the tree to transformXml, which strips whitespace-only
 * text between elements and writes the tree back over the same file, indented and in UTF-8. Both
 * methods show any exception in an error dialog with the file name instead of throwing it, so a
 * failure while reading leaves the file untouched.
 */
package Application.Model;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Parameters3 implements CL_Constants {

	/**
	 * Built once, when the class loads, from CL_Path.getDefault(); both methods read and write
	 * this same path.
	 */
	private static String XMLFILE = CL_Path.getDefault() + "XML/PARAMETERS3.XML";


	/**
	 * Permet de mettre à jour les paramètres.
	 * 
	 * Le paramètre "TRYS" n'est jamais modifié.
	 * 
	 * @param _sName String (Nom de l'option).
	 * @param _sValue String (Valeur de l'option).
	 */
	public static void updateRecord(String _sName, String _sValue) {
		boolean found = false;
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.parse(src);
			
			Document doc = prsr.getDocument();
			NodeList parameterChildren = doc.getDocumentElement().getChildNodes();
			
			for(int k = 0; k < parameterChildren.getLength(); k++) {
				if(parameterChildren.item(k).getNodeName().equals("RECORD")) {
					Node recordNode = parameterChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();

					// found is cleared for each RECORD and stays set once a matching PAR_NAME is
					// seen. A PAR_VALUE is therefore updated only when it comes after its
					// PAR_NAME; a record written as PAR_VALUE then PAR_NAME keeps its value.
					found = false;
					for(int l = 0; l < recordChildren.getLength(); l++) {
						if(recordChildren.item(l).getNodeName().equals("PAR_NAME")) {
							// A PAR_NAME of TRYS never sets found, so a call whose _sName is TRYS
							// changes nothing.
							if(!recordChildren.item(l).getTextContent().equals("TRYS")) {
								if(recordChildren.item(l).getTextContent().equals(_sName)) {
									found = true;
								}
							}
						}
						if(found == true) {
							if(recordChildren.item(l).getNodeName().equals("PAR_VALUE")) {
								// A null value is stored as empty text, leaving an empty PAR_VALUE
								// element rather than removing it.
								if(_sValue == null) {
									recordChildren.item(l).setTextContent("");
								} else {
									recordChildren.item(l).setTextContent(_sValue);
								}
							}
						}
					}
				}
			}
			// The tree is written back even when no record matched, in which case the file is
			// rewritten with unchanged content.
			transformXml(doc);
		} catch(Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
		} finally {
			if(fis != null) {
				try { fis.close(); } catch(Exception e) {}
				fis = null;
			}
		}
	}
	
	
	/**
	 * Permet d'écrire le document dans le fichier Xml.
	 * @param _document Document
	 */
	public static void transformXml(Document _document) {
		try {
			Source source = new DOMSource(_document);
			
			File file = new File(XMLFILE);
			Result resultat = new StreamResult(file);
			
			TransformerFactory fabrique = TransformerFactory.newInstance();
			Transformer transformer = fabrique.newTransformer();
			// The whitespace between the elements is dropped, so that the indentation is written once
			// and the file keeps its size.
			NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//*[*]/text()[normalize-space()='']", _document, XPathConstants.NODESET);
			for (int i = 0; i < blanks.getLength(); i++) blanks.item(i).getParentNode().removeChild(blanks.item(i));
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			
			// DOMSource wraps the same tree, so the whitespace removed above is already gone when
			// it is serialised here; the output overwrites XMLFILE.
			transformer.transform(source, resultat);
		} catch(Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
	}
}
