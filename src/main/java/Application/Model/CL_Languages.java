/*
 * Parses XML/LANGUAGES.XML under the install folder into one language bean per RECORD element, and
 * finds a language by code or by ID. Both lookups call selectAll, so each one parses the file
 * again, and a read error shows its dialog on every call.
 */
package Application.Model;

import Bean.CL_BeanLanguage;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The languages of XML/LANGUAGES.XML. Their IDs run 0, 1, ... in file order, as the language
 * lists use the ID as their index.
 */
public class CL_Languages {

	public static ArrayList<CL_BeanLanguage> selectAll() {
		String sFile = CL_Path.getDefault() + "XML/LANGUAGES.XML";
		ArrayList<CL_BeanLanguage> al = new ArrayList<CL_BeanLanguage>();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(sFile));
			DOMParser prsr = new DOMParser();
			prsr.parse(new InputSource(fis));
			Document doc = prsr.getDocument();
			NodeList records = doc.getElementsByTagName("RECORD");
			for (int k = 0; k < records.getLength(); k++) {
				NodeList recordChildren = records.item(k).getChildNodes();
				CL_BeanLanguage bl = new CL_BeanLanguage();
				for (int l = 0; l < recordChildren.getLength(); l++) {
					Node n = recordChildren.item(l);
					// Only these four children are read; whitespace text nodes and other tags are
					// skipped, and a missing tag leaves the bean default (ID 0, code "", encoding
					// UTF-8). A LAN_ID that is not a number throws, which ends the whole loop.
					if (n.getNodeName().equals("LAN_ID")) bl.setID(Integer.parseInt(n.getTextContent().trim()));
					if (n.getNodeName().equals("LAN_CODE")) bl.setCode(n.getTextContent());
					if (n.getNodeName().equals("LAN_COUNTRY")) bl.setCountry(n.getTextContent());
					if (n.getNodeName().equals("LAN_ENCODING")) bl.setEncoding(n.getTextContent());
				}
				al.add(bl);
			}
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(sFile).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception e) {}
			}
		}
		// After an error this holds the records read before it, possibly none.
		return al;
	}

	/** @return the language of that code, or null. */
	public static CL_BeanLanguage selectByCode(String _sCode) {
		for (CL_BeanLanguage bl : selectAll()) {
			// Codes are compared exactly and untrimmed; the first match wins, and a null code
			// matches nothing.
			if (bl.getCode().equals(_sCode)) return bl;
		}
		return null;
	}

	/** @return the language of that ID, or null. */
	public static CL_BeanLanguage selectByID(int _iID) {
		for (CL_BeanLanguage bl : selectAll()) {
			// A record without LAN_ID keeps ID 0, so it can match a search for 0.
			if (bl.getID() == _iID) return bl;
		}
		return null;
	}
}
