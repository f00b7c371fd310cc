/*
 * Stores backup job definitions as BACKUP records under the root element of one XML file, with one
 * child element per setting. Every public method reads the whole file again into a DOM tree, with
 * external entities and external DTD loading turned off. It then works on that tree in memory and,
 * when it changed something, writes the whole tree back through transformXml. addRecord calls
 * maxID first to get the next free ID and then appends a record whose ID element comes first,
 * which is the order updateRecord depends on when it matches and rewrites a record. Errors are
 * never thrown to callers: each method shows an error dialog naming the file and returns a
 * fallback value.
 */
package Application.Model;

import Bean.CL_BeanBackup;

import Constants.CL_Constants;

import Util.CL_Crypto;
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

/**
 * All members are static and there is no instance state; the only value shared by the methods is
 * the file path below.
 */
public class CL_Backups3 implements CL_Constants
	// Classe chargée de gérer le fichier "BACKUPS3.XML"
{
	/**
	 * Built once when the class loads, by plain concatenation with no separator added, so the
	 * result of CL_Path.getDefault() must end with one for the file to land in its XML subfolder.
	 */
	private static String XMLFILE = CL_Path.getDefault() + "XML/BACKUPS3.XML";
	
	/**
	 * Gets its result by scanning every ID under every BACKUP record and keeping the largest. For
	 * IDs 3, 7 and 5 it returns "8", and with no records it returns "1". A non-numeric ID or a
	 * parse failure jumps to the dialog, and the largest value seen up to then, plus one, is still
	 * returned.
	 */
	public static String maxID()
		// Retourne le dernier ID du fichier
	{
		// Starting at 0 means negative IDs never raise the maximum, so a successful result is at
		// least "1".
		long lMaxID = 0;

		// Declared outside the try so the finally block can close it whatever happens during
		// parsing.
		FileInputStream fis = null;
		try
		{
			// Parseur
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// These three features stop the parser from resolving external general and parameter
			// entities and from loading an external DTD, so parsing only reads the file itself.
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			prsr.parse(src);
			Document doc = prsr.getDocument();
	
			// Rubrique de départ
			NodeList backupsChildren = doc.getDocumentElement().getChildNodes(); // Correspond à la rubrique BACKUPS

			// Recherche de l'ID maxi
			for (int k=0;k<backupsChildren.getLength();k++)
			{
				// Only direct children of the root are checked, and the name test skips the
				// whitespace text nodes between elements.
				if (backupsChildren.item(k).getNodeName().equals("BACKUP"))
				{
					Node recordNode = backupsChildren.item(k); // Correspond à la rubrique BACKUP
					NodeList recordChildren = recordNode.getChildNodes();
				
					// Balayage des items du record pour trouver l'ID
					for (int l=0;l<recordChildren.getLength();l++)
					{
						// Only the record's own direct ID children count. If a record held two ID
						// elements, both would take part in the maximum.
						if (recordChildren.item(l).getNodeName().equals("ID"))
						{
							// Test du maxi
							if (lMaxID < Long.parseLong(recordChildren.item(l).getTextContent())) lMaxID = Long.parseLong(recordChildren.item(l).getTextContent());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// After the dialog, execution goes on to the finally block and the return, so callers
			// still get a string and cannot tell that the read failed.
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			// Runs on success and on failure, so the stream opened above is released in both
			// cases.
			if (fis != null)
			{
				try {fis.close();} catch (Exception e){}
				fis = null;
			}
		}

		// Retour
		return (lMaxID + 1) + "";
	}
	
	/**
	 * Returns the new record's ID as a long, or 0 when reading or building fails. A successful
	 * maxID is at least 1, so 0 never collides with a real ID. transformXml handles its own write
	 * errors, so a returned ID does not prove the file on disk was updated.
	 */
	public static long addRecord(CL_BeanBackup _bm)
		// Ajoute un record au fichier
	{
		// maxID opens and parses the file on its own, so the file is read twice here: once to
		// choose the ID and once below to add the record.
		String sIndex = maxID();

		// Declared outside the try so both the success path and the catch block can close it.
		FileInputStream fis = null;
		try
		{
			// Parseur
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			prsr.parse(src);
			Document doc = prsr.getDocument();
			
			// Construction du item de la rubrique BACKUPS
			Node itemChild = doc.createElement("BACKUP"); 
			// ID is appended first on purpose. updateRecord only rewrites fields that come after a
			// matching ID inside a record, so every field below stays updatable.
			Node item = doc.createElement("ID");
			itemChild.appendChild(item);
			// The same string is parsed back into the long that this method returns, so the stored
			// ID and the returned ID always agree.
			Node value = doc.createTextNode(sIndex);
			item.appendChild(value);

			item = doc.createElement("ISSELECTED");
			itemChild.appendChild(item);
			// Appending "" turns the value into its text form, so true becomes "true" and a null
			// object becomes "null".
			value = doc.createTextNode(_bm.getSelected() + "");
			item.appendChild(value);			

			item = doc.createElement("NAME");
			itemChild.appendChild(item);
			// The name also goes through string concatenation, so a null name is written as the
			// text "null" rather than left empty.
			value = doc.createTextNode(_bm.getName() + "");
			item.appendChild(value);			

			item = doc.createElement("DESIGNATION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getDesignation());
			item.appendChild(value);			
						
			item = doc.createElement("SOURCE");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSource());
			item.appendChild(value);			
						
			item = doc.createElement("DESTINATION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getDestination());
			item.appendChild(value);			
						
			item = doc.createElement("SAVE");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSave() + "");
			item.appendChild(value);			

			item = doc.createElement("RESTORE");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getRestore() + "");
			item.appendChild(value);			
						
			item = doc.createElement("TIME");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getTime() + "");
			item.appendChild(value);			
						
			item = doc.createElement("LENGTH");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getLength() + "");
			item.appendChild(value);			

			item = doc.createElement("SAVEOVERWRITEFILES");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveOverwriteFiles() + "");
			item.appendChild(value);			

			item = doc.createElement("SAVEEMPTYDIRECTORY");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveEmptyDirectory() + "");
			item.appendChild(value);			

			item = doc.createElement("SAVESUBDIRECTORIES");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveSubDirectories() + "");
			item.appendChild(value);			

			item = doc.createElement("SAVEEXCLUDES");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveExcludes() + "");
			item.appendChild(value);			
						
			item = doc.createElement("SAVEEXTENSIONS");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveExtensions());
			item.appendChild(value);			
						
			item = doc.createElement("SAVEINCLUDES");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveIncludes() + "");
			item.appendChild(value);			

			item = doc.createElement("DELETEEMPTYDIRECTORIES");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getDeleteEmptyDirectories() + "");
			item.appendChild(value);			

			item = doc.createElement("DELETEOLDFILES");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getDeleteOldFiles() + "");
			item.appendChild(value);			

			item = doc.createElement("SAVEINCLUDESEXTENSIONS");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveIncludesExtensions());
			item.appendChild(value);			
			
			item = doc.createElement("SAVEEXCLUDESDOSSIER");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveExcludesDossier() + "");
			item.appendChild(value);			

			item = doc.createElement("SAVEEXTENSIONSDOSSIER");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveExtensionsDossier());
			item.appendChild(value);	

			item = doc.createElement("SAVEINCLUDESDOSSIER");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveIncludesDossier() + "");
			item.appendChild(value);			

			item = doc.createElement("SAVEINCLUDESEXTENSIONSDOSSIER");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveIncludesExtensionsDossier());
			item.appendChild(value);			

			item = doc.createElement("RESTOREOVERWRITEFILES");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getRestoreOverwriteFiles() + "");
			item.appendChild(value);			
						
			item = doc.createElement("SAVEDATELASTEXECUTION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveDateLastExecution() + "");
			item.appendChild(value);			
												
			item = doc.createElement("REPLACEDATELASTEXECUTION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getReplaceDateLastExecution() + "");
			item.appendChild(value);			
												
			item = doc.createElement("RESTOREDATELASTEXECUTION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getRestoreDateLastExecution() + "");
			item.appendChild(value);			
			
			item = doc.createElement("SAVEFAILLASTEXECUTION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getSaveFailLastExecution() + "");
			item.appendChild(value);			
												
			item = doc.createElement("REPLACEFAILLASTEXECUTION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getReplaceFailLastExecution() + "");
			item.appendChild(value);			
												
			item = doc.createElement("RESTOREFAILLASTEXECUTION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getRestoreFailLastExecution() + "");
			item.appendChild(value);			
												
			item = doc.createElement("COMPRESSED");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getCompressed() + "");
			item.appendChild(value);			
												
			item = doc.createElement("LEVELCOMPRESSION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getLevelCompression() + "");
			item.appendChild(value);			
												
			item = doc.createElement("COMPRESSIONEXTENSION");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getCompressionExtension());
			item.appendChild(value);			

			item = doc.createElement("PROTECTED");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getProtected() + "");
			item.appendChild(value);			
												
			item = doc.createElement("ENCODING");
			itemChild.appendChild(item);
			value = doc.createTextNode(_bm.getEncoding() + "");
			item.appendChild(value);			
												
			item = doc.createElement("PASSWORD");
			itemChild.appendChild(item);
			// The password is not stored as given but passed through CL_Crypto.cr with 27.
			// updateRecord makes the same call, so new and updated records keep the password in
			// the same form.
			value = doc.createTextNode(CL_Crypto.cr(_bm.getPassword(), 27));
			item.appendChild(value);			
												
			// Rubrique à alimenter et ajout du record de la rubrique
			Node recordChild = doc.getFirstChild();
			// Appending at the end keeps records in insertion order, with the new record after all
			// existing ones.
			recordChild.appendChild(itemChild);
			
			// Sauvegarde pour stockage sur disque
			doc.getDocumentElement().normalize();
			// Writes over the same file that the still-open input stream was read from; the stream
			// is closed only afterwards.
			transformXml(doc);
			
			if (fis != null)
			{
				try {fis.close();} catch (Exception e){}
				fis = null;
			}

			// Retour
			return Long.parseLong(sIndex);
		}
		catch (Exception e)
		{
			// The dialog shows the exception message and the file name only, and then the stream
			// is closed before the 0 fallback.
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
			if (fis != null)
			{
				try {fis.close();} catch (Exception e1){}
				fis = null;
			}
			return 0;
		}
	}
	
	/**
	 * Finds the target by comparing each ID's text with getId() + "" as strings, so the ID 7
	 * matches "7" but not "07". Every record carrying that ID is updated. ID and ISSELECTED are
	 * never rewritten. The file is written back even when no record matches, and its content is
	 * then unchanged apart from layout.
	 */
	public static void updateRecord(CL_BeanBackup _bb)
		// Met à jour le record ayant l'ID correspondant à celui passé en paramètre
	{
		boolean found = false;
		
		// Declared outside the try so the finally block can always close it.
		FileInputStream fis = null;
		try
		{
			// Parseur
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			prsr.parse(src);
			Document doc = prsr.getDocument();
	
			// Rubrique de départ
			NodeList backupsChildren = doc.getDocumentElement().getChildNodes(); // Correspond à la rubrique BACKUPS
			
			// Balayage des records
			for (int k=0;k<backupsChildren.getLength();k++)
			{
				if (backupsChildren.item(k).getNodeName().equals("BACKUP"))
				{
					Node recordNode = backupsChildren.item(k); // Correspond à la rubrique BACKUP
					NodeList recordChildren = recordNode.getChildNodes();				
					// Reset for each record so that a match in one record cannot carry over and
					// overwrite the fields of the next one.
					found = false;
					
					// Balayage des items du record
					for (int l=0;l<recordChildren.getLength();l++)
					{
						// ID sur lequel on va appliquer la mise à jour
						if (recordChildren.item(l).getNodeName().equals("ID") && recordChildren.item(l).getTextContent().equals(_bb.getId() + ""))
						{
							// Once set, the flag stays true for the rest of this record's
							// children. Only elements after the ID are updated, so a field placed
							// before the ID in the file would keep its old value.
							found = true;
						}	
						// Mises à jour lorsque ID correspond à celui cherché
						if (found && recordChildren.item(l).getNodeName().equals("NAME"))
						{
							// Each setTextContent replaces all existing content of the element
							// with a single text node.
							recordChildren.item(l).setTextContent(_bb.getName());
						}
						if (found && recordChildren.item(l).getNodeName().equals("DESIGNATION"))
						{
							recordChildren.item(l).setTextContent(_bb.getDesignation());
						}
						if (found && recordChildren.item(l).getNodeName().equals("SOURCE"))
						{
							recordChildren.item(l).setTextContent(_bb.getSource());
						}
						if (found && recordChildren.item(l).getNodeName().equals("DESTINATION"))
						{
							recordChildren.item(l).setTextContent(_bb.getDestination());
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVE"))
						{
							recordChildren.item(l).setTextContent(_bb.getSave() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("RESTORE"))
						{
							recordChildren.item(l).setTextContent(_bb.getRestore() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("TIME"))
						{
							recordChildren.item(l).setTextContent(_bb.getTime() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("LENGTH"))
						{
							recordChildren.item(l).setTextContent(_bb.getLength() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEOVERWRITEFILES"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveOverwriteFiles() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEEMPTYDIRECTORY"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveEmptyDirectory() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVESUBDIRECTORIES"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveSubDirectories() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEEXCLUDES"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveExcludes() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEEXTENSIONS"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveExtensions());
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEINCLUDES"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveIncludes() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("DELETEEMPTYDIRECTORIES"))
						{
							recordChildren.item(l).setTextContent(_bb.getDeleteEmptyDirectories() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("DELETEOLDFILES"))
						{
							recordChildren.item(l).setTextContent(_bb.getDeleteOldFiles() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEINCLUDESEXTENSIONS"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveIncludesExtensions());
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEEXCLUDESDOSSIER"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveExcludesDossier() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEEXTENSIONSDOSSIER"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveExtensionsDossier());
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEINCLUDESDOSSIER"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveIncludesDossier() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEINCLUDESEXTENSIONSDOSSIER"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveIncludesExtensionsDossier());
						}
						if (found && recordChildren.item(l).getNodeName().equals("RESTOREOVERWRITEFILES"))
						{
							recordChildren.item(l).setTextContent(_bb.getRestoreOverwriteFiles() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEDATELASTEXECUTION"))
						{
							// Passed as is, while addRecord appends "" to the same getter. The
							// stored text is only the same for both when the getter does not
							// return null.
							recordChildren.item(l).setTextContent(_bb.getSaveDateLastExecution());
						}
						if (found && recordChildren.item(l).getNodeName().equals("REPLACEDATELASTEXECUTION"))
						{
							recordChildren.item(l).setTextContent(_bb.getReplaceDateLastExecution());
						}
						if (found && recordChildren.item(l).getNodeName().equals("RESTOREDATELASTEXECUTION"))
						{
							recordChildren.item(l).setTextContent(_bb.getRestoreDateLastExecution());
						}
						if (found && recordChildren.item(l).getNodeName().equals("SAVEFAILLASTEXECUTION"))
						{
							recordChildren.item(l).setTextContent(_bb.getSaveFailLastExecution());
						}
						if (found && recordChildren.item(l).getNodeName().equals("REPLACEFAILLASTEXECUTION"))
						{
							recordChildren.item(l).setTextContent(_bb.getReplaceFailLastExecution());
						}
						if (found && recordChildren.item(l).getNodeName().equals("RESTOREFAILLASTEXECUTION"))
						{
							recordChildren.item(l).setTextContent(_bb.getRestoreFailLastExecution());
						}
						if (found && recordChildren.item(l).getNodeName().equals("COMPRESSED"))
						{
							recordChildren.item(l).setTextContent(_bb.getCompressed() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("LEVELCOMPRESSION"))
						{
							recordChildren.item(l).setTextContent(_bb.getLevelCompression() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("COMPRESSIONEXTENSION"))
						{
							recordChildren.item(l).setTextContent(_bb.getCompressionExtension());
						}
						if (found && recordChildren.item(l).getNodeName().equals("PROTECTED"))
						{
							recordChildren.item(l).setTextContent(_bb.getProtected() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("ENCODING"))
						{
							recordChildren.item(l).setTextContent(_bb.getEncoding() + "");
						}
						if (found && recordChildren.item(l).getNodeName().equals("PASSWORD"))
						{
							// Uses the same CL_Crypto.cr call with 27 as addRecord, so a password
							// written by an update is stored in the same form as one written when
							// the record was added.
							recordChildren.item(l).setTextContent(CL_Crypto.cr(_bb.getPassword(), 27));
						}
					}
				}
			}
			// Sauvegarde sur disque
			transformXml(doc);
		}
		catch (Exception e)
		{
			// Errors are only shown, not thrown, so callers cannot tell whether the update reached
			// the disk.
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			// Closes the input stream whether the update succeeded or not.
			if (fis != null)
			{
				try {fis.close();} catch (Exception e){}
				fis = null;
			}
		}
	}

	/**
	 * Serializes the given tree over XMLFILE as indented UTF-8 text, replacing the whole file. It
	 * changes the document passed in, because it removes whitespace-only text nodes from it.
	 * Failures are shown in a dialog and never reach the caller.
	 */
	public static void transformXml(Document _document)
		// Sauvegarde sur disque
	{
		// The DOMSource created below wraps the same node tree, so removing nodes after creating
		// it still affects what gets written.
		try
		{
			//Permet de définir la source, c'est le document passé en paramètre
			Source source = new DOMSource(_document);
			
			//On indique où l'on veut ranger notre fichier XML
			File file = new File(XMLFILE);
			
			//Définir le résultat dans le fichier défini précédemment
			Result resultat = new StreamResult(file);
	
			//Initialisation à la transformation du fichier
			TransformerFactory fabrique = TransformerFactory.newInstance();
	
			//Création d'un objet ayant pour base TransformerFactory
			Transformer transformer = fabrique.newTransformer();
	
			//Définir certaines propriétés de l'objet Transformer : indentation et encoding du fichier XML
			// The whitespace between the elements is dropped, so that the indentation is written once
			// and the file keeps its size.
			NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//*[*]/text()[normalize-space()='']", _document, XPathConstants.NODESET);
			// The XPath keeps only whitespace-only text nodes whose parent has element children.
			// So the "\n\t\t" between </ID> and <ISSELECTED> is removed, while <NAME>   </NAME>
			// keeps its spaces because NAME has no element child. The node set is fully built
			// before the loop starts, so removing nodes during the loop does not skip any.
			for (int i = 0; i < blanks.getLength(); i++) blanks.item(i).getParentNode().removeChild(blanks.item(i));
			// Indentation is added afresh on every write. Without the removal above, the old
			// whitespace would remain and be indented again each time the file is saved.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets both the encoding declared in the XML header and the encoding used to write the
			// bytes.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
	
			//Transformation du fichier
			transformer.transform(source, resultat);
		}
		catch (Exception e)
		{
			// Reports the failure with the file name. Because nothing is rethrown, addRecord and
			// updateRecord go on as if the write had worked.
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
	}
}
