/*
 * Loads each RECORD of an XML configuration file under the default path into a list of
 * CL_BeanPirate objects, one bean per record. The CFG_USER text of a record is decoded with
 * CL_Crypto.decr2 before it is stored as that bean's user.
 */
package Application.Model;

import Bean.CL_BeanPirate;

import Constants.CL_Constants;

import Util.CL_Crypto;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Pirates implements CL_Constants {

	private static String XMLFILE = CL_Path.getDefault() + "XML/CONFIGURATIONS.XML";


	/**
	 * Permet de lire les configurations.
	 * @return ArrayList<CL_BeanPirate>
	 */
	public static ArrayList<CL_BeanPirate> selectAll() {
		ArrayList<CL_BeanPirate> al = new ArrayList<CL_BeanPirate>();
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(new File(XMLFILE));
			
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.parse(src);
			
			Document doc = prsr.getDocument();
			NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
		    for(int k = 0; k < messagesChildren.getLength(); k++) {
				if(messagesChildren.item(k).getNodeName().equals("RECORD")) {
					Node recordNode = messagesChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					
					// A bean is added for every RECORD, even one with no CFG_USER child; such a
					// bean's user is left as the bean sets it.
					CL_BeanPirate bm = new CL_BeanPirate();
					for(int l = 0; l < recordChildren.getLength(); l++) {
						if(recordChildren.item(l).getNodeName().equals("CFG_USER")) {
							bm.setUser(CL_Crypto.decr2(recordChildren.item(l).getTextContent(), 24));
						}
					}
					al.add(bm);
				}
		    }
		} catch(Exception e) {
			// Errors are shown in a dialog and not rethrown, so the method returns the records
			// read before the failure, or an empty list, and never null.
			CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", 0);
		} finally {
			if(fis != null) {
				try { fis.close(); } catch(Exception e) {}
				fis = null;
			}
        }
		return al;
	}
}
