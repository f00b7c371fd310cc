package Application.Model;

import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import Util.CL_FilesCopy;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The parameters of the application, kept in XML/PARAMETERS.XML as records of PAR_NAME and
 * PAR_VALUE, the format CL_Parameters3 edits. CL_Licences keeps LICENCE.XML the same way.
 */
public class CL_Parameters implements CL_Constants {

	/**
	 * Built on each call, so a later change of the install folder is followed.
	 */
	private static String getFile() {
		return CL_Path.getDefault() + "XML/PARAMETERS.XML";
	}

	/**
	 * @return the value of the parameter, "" when it is absent.
	 */
	public static String get(String _sName) {
		return get(getFile(), _sName);
	}

	/**
	 * Writes the value of the parameter into the file at once; a name not in the file is added.
	 */
	public static void set(String _sName, String _sValue) {
		set(getFile(), _sName, _sValue);
	}

	/**
	 * @return every record, for the merge of a new template.
	 */
	public static ArrayList<CL_BeanParameter> selectAll() {
		ArrayList<CL_BeanParameter> al = new ArrayList<CL_BeanParameter>();
		// read has already shown any error; the list is then empty.
		Document doc = read(getFile());
		if (doc != null) {
			NodeList records = doc.getElementsByTagName("RECORD");
			for (int k = 0; k < records.getLength(); k++) {
				Element record = (Element) records.item(k);
				al.add(new CL_BeanParameter(text(record, "PAR_NAME"), text(record, "PAR_VALUE")));
			}
		}
		return al;
	}

	/**
	 * Copies PARAMETERS.XML to PARAMETERS.XML.bak when it parses. When it does not, offers to copy
	 * the .bak over it, or ends the program, as CL_Backups.makeBak does for BACKUPS.XML.
	 */
	public static void makeBak() {
		File file = new File(getFile());
		if (!file.exists())
			return;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Parsed only to prove the file whole; the document is thrown away.
			new DOMParser().parse(new InputSource(fis));
			fis.close();
			// Closed and cleared before the copy, so finally does not close it a second time.
			fis = null;
			// copy reports failure by its result, not by an exception, so a failed copy shows no
			// dialog.
			CL_FilesCopy.copy(file, new File(getFile() + ".bak"));
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, "[" + file.getPath() + "][.bak]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
			int iReturn = CL_OptionPane.showConfirmDialog(null, "[" + file.getName() + ".bak]>>>[" + file.getName() + "] ?", "EasyBackup", JOptionPane.YES_NO_OPTION);
			// Any answer but No, closing the dialog among them, copies the .bak over the file.
			if (iReturn == JOptionPane.NO_OPTION) {
				System.exit(0);
			} else {
				CL_FilesCopy.copy(new File(getFile() + ".bak"), file);
			}
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception e) {}
			}
		}
	}

	/** @return the text of the first _sTag child of _record, "" when there is none. */
	private static String text(Element _record, String _sTag) {
		// Searches all descendants of the record, not only its direct children.
		NodeList nl = _record.getElementsByTagName(_sTag);
		return nl.getLength() > 0 ? nl.item(0).getTextContent() : "";
	}

	/** @return the record named _sName in _doc, or null. */
	private static Element find(Document _doc, String _sName) {
		NodeList records = _doc.getElementsByTagName("RECORD");
		for (int k = 0; k < records.getLength(); k++) {
			// With two records of one name, the first is the one read and written.
			if (text((Element) records.item(k), "PAR_NAME").equals(_sName))
				return (Element) records.item(k);
		}
		return null;
	}

	/** @return the parsed file, or null after showing the error. */
	private static Document read(String _sFile) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(_sFile));
			DOMParser prsr = new DOMParser();
			prsr.parse(new InputSource(fis));
			return prsr.getDocument();
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(_sFile).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception e) {}
			}
		}
	}

	/**
	 * Parses the file on every call. The value is "" both when the name is absent and when the
	 * file cannot be read.
	 */
	static String get(String _sFile, String _sName) {
		Document doc = read(_sFile);
		Element record = doc == null ? null : find(doc, _sName);
		return record == null ? "" : text(record, "PAR_VALUE");
	}

	/**
	 * Synchronized so that two writers in this program do not each read the file and then
	 * overwrite the other's change.
	 */
	static synchronized void set(String _sFile, String _sName, String _sValue) {
		Document doc = read(_sFile);
		if (doc == null)
			return;
		Element record = find(doc, _sName);
		if (record == null) {
			// A new record goes at the end of the root element, with PAR_NAME before PAR_VALUE.
			record = doc.createElement("RECORD");
			record.appendChild(doc.createElement("PAR_NAME")).setTextContent(_sName);
			doc.getDocumentElement().appendChild(record);
		}
		if (record.getElementsByTagName("PAR_VALUE").getLength() == 0)
			record.appendChild(doc.createElement("PAR_VALUE"));
		// A null value is stored as "".
		record.getElementsByTagName("PAR_VALUE").item(0).setTextContent(_sValue == null ? "" : _sValue);
		try {
			// The whitespace between the elements is dropped, so that the indentation is written
			// once and the file keeps its size.
			NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//*[*]/text()[normalize-space()='']", doc, XPathConstants.NODESET);
			for (int i = 0; i < blanks.getLength(); i++) blanks.item(i).getParentNode().removeChild(blanks.item(i));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(doc), new StreamResult(new File(_sFile)));
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(_sFile).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
	}
}
