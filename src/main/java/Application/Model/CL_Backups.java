/*
 * Stores backup definitions as BACKUP elements under the root of a single XML file and offers
 * static operations to read, insert, update and delete them. Each method opens the file, parses it
 * into a new DOM document, walks the root's direct BACKUP children and their direct child elements
 * by tag name, and then closes the stream. No document is kept between calls. Methods that change
 * data edit the parsed tree in memory and pass it to transformXml, which overwrites the whole
 * file. makeBak first checks that the file parses, then copies it to a .bak file, and offers to
 * copy that .bak back when the file does not parse. Most failures are shown in an error dialog
 * instead of being thrown.
 */
package Application.Model;

import Bean.CL_BeanBackup;

import Constants.CL_Constants;

import Util.CL_Crypto;
import Util.CL_FilesCopy;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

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
import org.xml.sax.SAXException;

/** CL_Backups class of EasyBackup package
 * CL_Backups contient les instructions
 * permettant l'interrogation de la base de données XML
 * table BACKUPS
 */
public class CL_Backups implements CL_Constants {

  /**
   * The path is built once, when the class is initialised, from the default path given by CL_Path
   * plus a fixed relative name. Every method below reads this same file, every writer replaces it,
   * and makeBak keeps its copy beside it with .bak appended to the name.
   */
  private static String XMLFILE = CL_Path.getDefault() + "XML/BACKUPS.XML";
  // Path du fichier XML


public static void makeBak()
{
    // Without a file there is nothing to check or copy, so the method returns here and leaves any
    // existing .bak file as it is.
    if(!(new File(XMLFILE).exists()))
        return;

    FileInputStream fis = null;
    try
    {
        // The parse that follows serves as a check that the file is well formed. If it throws,
        // control jumps to the catch block, which treats the current file as damaged and offers
        // the .bak instead, so the .bak is never overwritten from a file that does not parse.
        fis = new FileInputStream(new File(XMLFILE));
        InputSource src = new InputSource(fis);
        DOMParser prsr = new DOMParser();
        prsr.parse(src);
        Document doc = prsr.getDocument();
        doc.getDocumentElement().getChildNodes();

        // The stream is closed before the copy, so this method no longer holds the file open while
        // CL_FilesCopy reads it. Setting fis to null stops the finally block from closing the
        // stream a second time.
        if(fis!=null) {
            try {
                fis.close();
            } catch (Exception e) {}
            fis=null;
        }

        // This line is reached only after a successful parse, so the .bak is refreshed only from a
        // file that parsed. If the copy itself throws, the same catch block runs as for a damaged
        // file and asks the user about restoring.
        CL_FilesCopy.copy(new File(XMLFILE), new File(XMLFILE+".bak"));

    }
    catch (Exception e)
    {
        // Reached after a parse failure or a failed copy. The stream is released first, so this
        // method no longer holds the file while the restore copy below writes over it.
        if(fis!=null) {
            try {
                fis.close();
            } catch (Exception ee) {}
            fis=null;
        }

        // The first dialog shows the file's full path followed by the .bak suffix. The second
        // dialog asks whether to copy the .bak over the file, naming both files. Its answer
        // decides between exiting and restoring.
        CL_OptionPane.showMessageDialog(null, "[" + new File(XMLFILE).getPath() + "][.bak]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
        int iReturn=CL_OptionPane.showConfirmDialog(null, "[" + new File(XMLFILE).getName() + ".bak]>>>[" + new File(XMLFILE).getName() + "] ?", "EasyBackup", JOptionPane.YES_NO_OPTION);
        // No ends the whole program. Any other answer copies the .bak back over XMLFILE without
        // parsing the .bak first.
        if(iReturn==JOptionPane.NO_OPTION) {
            // System.exit does not return, so the finally block is skipped on this path. That
            // causes no leak, because the stream was already closed and set to null a few lines
            // above.
            System.exit(0);
        } else {
            CL_FilesCopy.copy(new File(XMLFILE+".bak"), new File(XMLFILE));
        }
    } finally {
        // This close only matters for exits that skipped both explicit closes. After either of
        // those, fis is null, so the stream is never closed twice.
        if(fis!=null) {
            try {
                fis.close();
            } catch (Exception e) {}
            fis=null;
        }
    }
}


  /** méthode maxID
   * retourne la prochaine clé (ID) de la table BACKUPS
   * @return String
   */
  public static String maxID(){

      // The value starts at 0 and can only grow, so the result is at least "1". An empty table, or
      // a file with no ID elements, therefore yields "1".
      long lMaxID=0;
      FileInputStream fis = null;
      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          // Only the root's direct BACKUP children are read, and within them only their direct ID
          // children. Whitespace text nodes report the name #text, so they never match either
          // test.
          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {
                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();

                  // Every ID child of a record is compared. A record carrying two ID elements
                  // therefore contributes the larger of the two.
                  for (int l = 0; l < recordChildren.getLength(); l++) {
                      if (recordChildren.item(l).getNodeName().equals("ID")) {
                          // Long.parseLong throws on any text that is not a plain decimal number,
                          // including text with surrounding spaces. The exception ends the scan in
                          // the catch block, and the method still returns one more than the
                          // largest value seen before that point.
                          if(lMaxID<Long.parseLong(recordChildren.item(l).getTextContent())) {
                              lMaxID = Long.parseLong(recordChildren.item(l).getTextContent());
                          }
                      }
                  }
              }
          }
      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      } finally {
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }
      }

      // Worked example: IDs 3, 7 and 5 leave lMaxID at 7. The + operators are evaluated left to
      // right, so 7 + 1 is added as numbers first and the result "8" is the String returned.
      return lMaxID+1+"";
  }


/**
 * Counts the records whose ISSELECTED text reads as true, walking the file the same way maxID
 * does. If reading fails partway, the dialog is shown and the count reached so far is returned.
 */
public static int countSelected(){
int iCount=0;
      FileInputStream fis = null;
      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {
                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();

                  for (int l = 0; l < recordChildren.getLength(); l++) {
                      if (recordChildren.item(l).getNodeName().equals("ISSELECTED")) {
                          // Boolean.parseBoolean accepts "true" in any letter case and turns
                          // anything else into false, including an empty element. A damaged value
                          // is therefore counted as not selected instead of raising an error.
                          if(Boolean.parseBoolean(recordChildren.item(l).getTextContent()))
                                  iCount++;
                      }
                  }
              }
          }
      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      } finally {
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }
      }

      return iCount;
  }


  /** Permet d'ajouter un enregistrement dans la table BACKUPS
   * @param _bm objet CL_BeanBackup
   * @return clé (ID) de l'enregistrement ajouté, 0 en cas d'erreur
   */
  public static long addRecord(CL_BeanBackup _bm)
  {
      // The next ID comes from a separate parse of the file by maxID, done before this method
      // opens its own stream. maxID shows its own errors and still returns a value, so building
      // the record continues either way.
      String sIndex=maxID();

      FileInputStream fis = null;
      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();

          // ID is the first child of the new record. updateRecord and updateSelectedByID only
          // change fields that follow the ID element within a record, so writing ID first lets
          // them reach every field added below.
          Node itemChild = doc.createElement("BACKUP");  // crée le tag BACKUP
          Node item = doc.createElement("ID");  // crée le tag ID
          itemChild.appendChild(item);  // ajoute le tag ID au tag BACKUP
          Node value = doc.createTextNode(sIndex); // crée la valeur
          item.appendChild(value);  // ajoute la valeur au tag ID

          item = doc.createElement("ISSELECTED");  // crée le tag ISSELECTED
          itemChild.appendChild(item); // ajoute le tag ISSELECTED au tag BACKUP
          // Booleans and numbers become text through concatenation with "", so true is stored as
          // "true". That is the form the readers parse back with Boolean.parseBoolean.
          value = doc.createTextNode(_bm.getSelected() + ""); // crée la valeur
          item.appendChild(value); // ajoute la valeur au tag ISSELECTED

          item = doc.createElement("NAME");  // crée le tag NAME
          itemChild.appendChild(item);
          // Concatenation with "" turns a null name into the text "null". The fields written
          // without + "" pass the getter's value straight to createTextNode.
          value = doc.createTextNode(_bm.getName() + "");
          item.appendChild(value);

          item = doc.createElement("DESIGNATION");  // crée le tag DESIGNATION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getDesignation());
          item.appendChild(value);

          item = doc.createElement("SOURCE");  // crée le tag SOURCE
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSource());
          item.appendChild(value);

          item = doc.createElement("DESTINATION");  // crée le tag DESTINATION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getDestination());
          item.appendChild(value);

          item = doc.createElement("SAVE");  // crée le tag SAVE
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSave() + "");
          item.appendChild(value);

          item = doc.createElement("RESTORE");  // crée le tag RESTORE
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getRestore() + "");
          item.appendChild(value);

          // TIME and LENGTH are read back with Long.parseLong, so the text stored here must be a
          // decimal long for selectAll and getById to read this record.
          item = doc.createElement("TIME");  // crée le tag TIME
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getTime() + "");
          item.appendChild(value);

          item = doc.createElement("LENGTH");  // crée le tag LENGTH
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getLength() + "");
          item.appendChild(value);

          item = doc.createElement("SAVEOVERWRITEFILES");  // crée le tag SAVEOVERWRITEFILES
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveOverwriteFiles() + "");
          item.appendChild(value);

          item = doc.createElement("SAVEEMPTYDIRECTORY");  // crée le tag SAVEEMPTYDIRECTORY
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveEmptyDirectory() + "");
          item.appendChild(value);

          item = doc.createElement("DELETEEMPTYDIRECTORIES");  // crée le tag DELETEEMPTYDIRECTORIES
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getDeleteEmptyDirectories() + "");
          item.appendChild(value);

          item = doc.createElement("DELETEOLDFILES");  // crée le tag DELETEOLDFILES
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getDeleteOldFiles() + "");
          item.appendChild(value);

          item = doc.createElement("SAVESUBDIRECTORIES");  // crée le tag SAVESUBDIRECTORIES
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveSubDirectories() + "");
          item.appendChild(value);

          item = doc.createElement("SAVEEXCLUDES");  // crée le tag SAVEEXCLUDES
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveExcludes() + "");
          item.appendChild(value);

          item = doc.createElement("SAVEEXTENSIONS");  // crée le tag SAVEEXTENSIONS
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveExtensions());
          item.appendChild(value);

          item = doc.createElement("SAVEINCLUDES");  // crée le tag SAVEINCLUDES
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveIncludes() + "");
          item.appendChild(value);

          item = doc.createElement("SAVEINCLUDESEXTENSIONS");  // crée le tag SAVEINCLUDESEXTENSIONS
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveIncludesExtensions());
          item.appendChild(value);

          item = doc.createElement("SAVEEXCLUDESDOSSIER");  // crée le tag SAVEEXCLUDESDOSSIER
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveExcludesDossier() + "");
          item.appendChild(value);

          item = doc.createElement("SAVEEXTENSIONSDOSSIER");  // crée le tag SAVEEXTENSIONSDOSSIER
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveExtensionsDossier());
          item.appendChild(value);

          item = doc.createElement("SAVEINCLUDESDOSSIER");  // crée le tag SAVEINCLUDESDOSSIER
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveIncludesDossier() + "");
          item.appendChild(value);

          item = doc.createElement("SAVEINCLUDESEXTENSIONSDOSSIER");  // crée le tag SAVEINCLUDESEXTENSIONSDOSSIER
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveIncludesExtensionsDossier());
          item.appendChild(value);

          item = doc.createElement("RESTOREOVERWRITEFILES");  // crée le tag RESTOREOVERWRITEFILES
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getRestoreOverwriteFiles() + "");
          item.appendChild(value);

          // The date and fail fields are stored as whatever text their getters return and are read
          // back as plain strings, without any parsing.
          item = doc.createElement("SAVEDATELASTEXECUTION");  // crée le tag SAVEDATELASTEXECUTION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveDateLastExecution() + "");
          item.appendChild(value);

          item = doc.createElement("REPLACEDATELASTEXECUTION");  // crée le tag REPLACEDATELASTEXECUTION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getReplaceDateLastExecution() + "");
          item.appendChild(value);

          item = doc.createElement("RESTOREDATELASTEXECUTION");  // crée le tag RESTOREDATELASTEXECUTION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getRestoreDateLastExecution() + "");
          item.appendChild(value);

          item = doc.createElement("SAVEFAILLASTEXECUTION");  // crée le tag SAVEFAILLASTEXECUTION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getSaveFailLastExecution() + "");
          item.appendChild(value);

          item = doc.createElement("REPLACEFAILLASTEXECUTION");  // crée le tag REPLACEFAILLASTEXECUTION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getReplaceFailLastExecution() + "");
          item.appendChild(value);

          item = doc.createElement("RESTOREFAILLASTEXECUTION");  // crée le tag RESTOREFAILLASTEXECUTION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getRestoreFailLastExecution() + "");
          item.appendChild(value);

          item = doc.createElement("COMPRESSED");  // crée le tag COMPRESSED
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getCompressed() + "");
          item.appendChild(value);

          // LEVELCOMPRESSION and ENCODING are read back with Integer.parseInt, so the text written
          // for them must be a decimal int.
          item = doc.createElement("LEVELCOMPRESSION");  // crée le tag LEVELCOMPRESSION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getLevelCompression() + "");
          item.appendChild(value);

          item = doc.createElement("COMPRESSIONEXTENSION");  // crée le tag COMPRESSIONEXTENSION
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getCompressionExtension());
          item.appendChild(value);

          item = doc.createElement("PROTECTED");  // crée le tag PROTECTED
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getProtected() + "");
          item.appendChild(value);

          item = doc.createElement("ENCODING");  // crée le tag ENCODING
          itemChild.appendChild(item);
          value = doc.createTextNode(_bm.getEncoding() + "");
          item.appendChild(value);

          item = doc.createElement("PASSWORD");  // crée le tag PASSWORD
          itemChild.appendChild(item);
          // The password is stored after transformation by CL_Crypto.cr. selectAll and getById
          // reverse it with CL_Crypto.decr using the same second argument, 27, so any change must
          // be made on both sides together.
          value = doc.createTextNode(CL_Crypto.cr(_bm.getPassword(),27));
          item.appendChild(value);

          // The new record is appended after every existing child of the document's first node.
          // When that node is the root element, the record lands after the last BACKUP, where
          // every reader in this class scans.
          Node recordChild = doc.getFirstChild();
          recordChild.appendChild(itemChild);
          // normalize merges adjacent text nodes and removes empty ones throughout the tree below
          // the root, before the tree is handed to transformXml.
          doc.getDocumentElement().normalize();

          // Write the XML document to a file
          transformXml(doc); // Sauvegarde

          // This method has no finally block, so the stream is closed here on success and again in
          // the catch block on failure. transformXml handles its own exceptions and returns
          // normally, so the ID below is returned whatever the outcome of the write.
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }

          // renvoi la clé primaire
          return Long.parseLong(sIndex);
      }

      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);

          // Only the close is repeated here. After the dialog, execution falls through to the
          // return of 0 below.
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception ee) {}
              fis=null;
          }
      }

      // renvoi 0 en cas d'erreur
      return 0;
  }



  /** Retourne tous les enregistrements de la table BACKUPS, triés
   * @return liste des objets CL_BeanBackup
   */
  public static ArrayList<CL_BeanBackup> selectAll(){
      // Records read before a failure stay in the list. A record that fails partway is not added,
      // and records after it are not read at all.
      ArrayList<CL_BeanBackup> al=new ArrayList<CL_BeanBackup>();

      FileInputStream fis = null;
      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          // Only the root's direct children are walked, so a BACKUP element nested deeper in the
          // tree is not returned.
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {
                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();

                  // A new bean is created for each record, so a tag missing from one record leaves
                  // that field at the bean's default rather than taking another record's value.
                  // Each child is tested against every tag name, so the order of children within a
                  // record does not matter here.
                  CL_BeanBackup bm=new CL_BeanBackup();
                  for (int l = 0; l < recordChildren.getLength(); l++) {
                      if (recordChildren.item(l).getNodeName().equals("ID")) {
                          // IDs must fit in an int when read here. Text above Integer.MAX_VALUE,
                          // or text that is not a decimal number, throws and ends the whole read
                          // in the catch block.
                          bm.setId(Integer.parseInt(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("ISSELECTED")) {
                          bm.setSelected(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("NAME")) {
                          bm.setName(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("DESIGNATION")) {
                          bm.setDesignation(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SOURCE")) {
                          bm.setSource(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("DESTINATION")) {
                          bm.setDestination(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVE")) {
                          bm.setSave(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("RESTORE")) {
                          bm.setRestore(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("TIME")) {
                          bm.setTime(Long.parseLong(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("LENGTH")) {
                          bm.setLength(Long.parseLong(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEOVERWRITEFILES")) {
                          bm.setSaveOverwriteFiles(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEMPTYDIRECTORY")) {
                          bm.setSaveEmptyDirectory(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVESUBDIRECTORIES")) {
                          bm.setSaveSubDirectories(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEXCLUDES")) {
                          bm.setSaveExcludes(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEXTENSIONS")) {
                          bm.setSaveExtensions(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEINCLUDES")) {
                          bm.setSaveIncludes(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("DELETEOLDFILES")) {
                          bm.setDeleteOldFiles(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("DELETEEMPTYDIRECTORIES")) {
                          bm.setDeleteEmptyDirectories(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEINCLUDESEXTENSIONS")) {
                          bm.setSaveIncludesExtensions(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEXCLUDESDOSSIER")) {
                          bm.setSaveExcludesDossier(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEXTENSIONSDOSSIER")) {
                          bm.setSaveExtensionsDossier(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEINCLUDESDOSSIER")) {
                          bm.setSaveIncludesDossier(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEINCLUDESEXTENSIONSDOSSIER")) {
                          bm.setSaveIncludesExtensionsDossier(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("RESTOREOVERWRITEFILES")) {
                          bm.setRestoreOverwriteFiles(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEDATELASTEXECUTION")) {
                          bm.setSaveDateLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("REPLACEDATELASTEXECUTION")) {
                          bm.setReplaceDateLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("RESTOREDATELASTEXECUTION")) {
                          bm.setRestoreDateLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEFAILLASTEXECUTION")) {
                          bm.setSaveFailLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("REPLACEFAILLASTEXECUTION")) {
                          bm.setReplaceFailLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("RESTOREFAILLASTEXECUTION")) {
                          bm.setRestoreFailLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("COMPRESSED")) {
                          bm.setCompressed(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("LEVELCOMPRESSION")) {
                          bm.setLevelCompression(Integer.parseInt(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("COMPRESSIONEXTENSION")) {
                          bm.setCompressionExtension(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("PROTECTED")) {
                          bm.setProtected(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("ENCODING")) {
                          bm.setEncoding(Integer.parseInt(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("PASSWORD")) {
                          // decr reverses the transformation that addRecord and updateRecord apply
                          // with CL_Crypto.cr. The second argument must equal the one used there.
                          bm.setPassword(CL_Crypto.decr(recordChildren.item(l).getTextContent(),27));
                      }
                  }

                  al.add(bm);
              }
          }
      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      } finally {
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }
      }

      // Sorting uses CL_BeanBackup's own comparison, so the order returned is the one that class
      // defines. The sort also runs after an error, on the partial list.
      Collections.sort(al);

      return al;
  }


  /** méthode getById
   * Récupère un objet CL_BeanBackup par l'id
   * @param _Id id par lequel l'ojet est récupéré
   * @return l'objet trouvé, null sinon
   */
  public static CL_BeanBackup getById(int _Id) throws SAXException, IOException {
      // A single bean is created for the whole scan, and every scanned record's fields are written
      // into it. The ID test sets ok only for the record whose ID equals _Id. On a match the
      // method returns once that record's children are processed, so each field holds the matching
      // record's value when that record has the tag, and otherwise keeps a value from an earlier
      // scanned record.
      CL_BeanBackup bm = new CL_BeanBackup();

      FileInputStream fis = null;
      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          // ok is never reset between records. It needs no reset, because the method returns as
          // soon as ok becomes true.
          boolean ok = false;
          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {
                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();

                  for (int l = 0; l < recordChildren.getLength(); l++) {
                      if (recordChildren.item(l).getNodeName().equals("ID")) {
                          // The stored text is parsed as a long and compared with the int argument
                          // widened to long. So "007" matches 7 here, whereas updateRecord
                          // compares the text itself.
                          if(Long.parseLong(recordChildren.item(l).getTextContent())==_Id) {
                            ok=true;
                            bm.setId(Integer.parseInt(recordChildren.item(l).getTextContent()));
                          }
                      }
                      if (recordChildren.item(l).getNodeName().equals("NAME")) {
                          bm.setName(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("ISSELECTED")) {
                          bm.setSelected(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("DESIGNATION")) {
                          bm.setDesignation(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SOURCE")) {
                          bm.setSource(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("DESTINATION")) {
                          bm.setDestination(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVE")) {
                          bm.setSave(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("RESTORE")) {
                          bm.setRestore(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("TIME")) {
                          bm.setTime(Long.parseLong(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("LENGTH")) {
                          bm.setLength(Long.parseLong(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEOVERWRITEFILES")) {
                          bm.setSaveOverwriteFiles(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEMPTYDIRECTORY")) {
                          bm.setSaveEmptyDirectory(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVESUBDIRECTORIES")) {
                          bm.setSaveSubDirectories(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEXCLUDES")) {
                          bm.setSaveExcludes(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEXTENSIONS")) {
                          bm.setSaveExtensions(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEINCLUDES")) {
                          bm.setSaveIncludes(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("DELETEOLDFILES")) {
                          bm.setDeleteOldFiles(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("DELETEEMPTYDIRECTORIES")) {
                          bm.setDeleteEmptyDirectories(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEINCLUDESEXTENSIONS")) {
                          bm.setSaveIncludesExtensions(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEXCLUDESDOSSIER")) {
                          bm.setSaveExcludesDossier(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEEXTENSIONSDOSSIER")) {
                          bm.setSaveExtensionsDossier(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEINCLUDESDOSSIER")) {
                          bm.setSaveIncludesDossier(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEINCLUDESEXTENSIONSDOSSIER")) {
                          bm.setSaveIncludesExtensionsDossier(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("RESTOREOVERWRITEFILES")) {
                          bm.setRestoreOverwriteFiles(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEDATELASTEXECUTION")) {
                          bm.setSaveDateLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("REPLACEDATELASTEXECUTION")) {
                          bm.setReplaceDateLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("RESTOREDATELASTEXECUTION")) {
                          bm.setRestoreDateLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("SAVEFAILLASTEXECUTION")) {
                          bm.setSaveFailLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("REPLACEFAILLASTEXECUTION")) {
                          bm.setReplaceFailLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("RESTOREFAILLASTEXECUTION")) {
                          bm.setRestoreFailLastExecution(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("COMPRESSED")) {
                          bm.setCompressed(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("LEVELCOMPRESSION")) {
                          bm.setLevelCompression(Integer.parseInt(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("COMPRESSIONEXTENSION")) {
                          bm.setCompressionExtension(recordChildren.item(l).getTextContent());
                      }
                      if (recordChildren.item(l).getNodeName().equals("PROTECTED")) {
                          bm.setProtected(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("ENCODING")) {
                          bm.setEncoding(Integer.parseInt(recordChildren.item(l).getTextContent()));
                      }
                      if (recordChildren.item(l).getNodeName().equals("PASSWORD")) {
                          bm.setPassword(CL_Crypto.decr(recordChildren.item(l).getTextContent(),27));
                      }
                  }
                  // l'ID que l'on recherche est trouvé, on renvoi
                  if(ok) {
                      // The stream is closed here because this early return skips the close near
                      // the end, and this method has no finally block.
                      if(fis!=null) {
                          try {
                              fis.close();
                          } catch (Exception e) {}
                          fis=null;
                      }
                      return bm;
                  }
              }
          }
      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      }

      // Reached when no record matched, or after an error was shown. Both cases return null, so
      // the result alone does not tell them apart. The SAXException and IOException named in the
      // throws clause are caught inside, but callers must still handle them at compile time.
      if(fis!=null) {
          try {
              fis.close();
          } catch (Exception e) {}
          fis=null;
      }

      return null;
  }


  /**
   * Overwrites the fields of the record whose ID text equals _bb's ID. It changes neither ID nor
   * ISSELECTED; ISSELECTED is changed by updateSelectedByID. The file is rewritten even when no
   * record matched.
   */
  public static void updateRecord(CL_BeanBackup _bb) throws SAXException, IOException
  {
      boolean found=false;

      FileInputStream fis = null;

      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {

                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();
                  // found is reset for each record, so a match in one record does not carry over to
                  // the next.
                  found=false;

                  for (int l = 0; l < recordChildren.getLength(); l++) {

                      // The match is on text. With getId() returning 7, only <ID>7</ID> matches,
                      // not "07" or " 7 ". A field is changed only after found becomes true, so it
                      // must follow ID within its record, which is the order addRecord writes.
                      if (recordChildren.item(l).getNodeName().equals("ID") && recordChildren.item(l).getTextContent().equals(_bb.getId() + ""))
                          found=true;

                      if (found && recordChildren.item(l).getNodeName().equals("NAME"))
                          recordChildren.item(l).setTextContent(_bb.getName());

                      if (found && recordChildren.item(l).getNodeName().equals("DESIGNATION"))
                          recordChildren.item(l).setTextContent(_bb.getDesignation());

                      if (found && recordChildren.item(l).getNodeName().equals("SOURCE"))
                          recordChildren.item(l).setTextContent(_bb.getSource());

                      if (found && recordChildren.item(l).getNodeName().equals("DESTINATION"))
                          recordChildren.item(l).setTextContent(_bb.getDestination());

                      if (found && recordChildren.item(l).getNodeName().equals("SAVE"))
                          recordChildren.item(l).setTextContent(_bb.getSave()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("RESTORE"))
                          recordChildren.item(l).setTextContent(_bb.getRestore()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("TIME"))
                          recordChildren.item(l).setTextContent(_bb.getTime()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("LENGTH"))
                          recordChildren.item(l).setTextContent(_bb.getLength()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEOVERWRITEFILES"))
                          recordChildren.item(l).setTextContent(_bb.getSaveOverwriteFiles()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEEMPTYDIRECTORY"))
                          recordChildren.item(l).setTextContent(_bb.getSaveEmptyDirectory()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("SAVESUBDIRECTORIES"))
                          recordChildren.item(l).setTextContent(_bb.getSaveSubDirectories()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEEXCLUDES"))
                          recordChildren.item(l).setTextContent(_bb.getSaveExcludes()+ "");

                      // String fields are written without + "", so they receive the getter's value
                      // unchanged.
                      if (found && recordChildren.item(l).getNodeName().equals("SAVEEXTENSIONS"))
                          recordChildren.item(l).setTextContent(_bb.getSaveExtensions());

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEINCLUDES"))
                          recordChildren.item(l).setTextContent(_bb.getSaveIncludes()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("DELETEOLDFILES"))
                          recordChildren.item(l).setTextContent(_bb.getDeleteOldFiles()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("DELETEEMPTYDIRECTORIES"))
                          recordChildren.item(l).setTextContent(_bb.getDeleteEmptyDirectories()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEINCLUDESEXTENSIONS"))
                          recordChildren.item(l).setTextContent(_bb.getSaveIncludesExtensions());

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEEXCLUDESDOSSIER"))
                          recordChildren.item(l).setTextContent(_bb.getSaveExcludesDossier()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEEXTENSIONSDOSSIER"))
                          recordChildren.item(l).setTextContent(_bb.getSaveExtensionsDossier());

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEINCLUDESDOSSIER"))
                          recordChildren.item(l).setTextContent(_bb.getSaveIncludesDossier()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEINCLUDESEXTENSIONSDOSSIER"))
                          recordChildren.item(l).setTextContent(_bb.getSaveIncludesExtensionsDossier());

                      if (found && recordChildren.item(l).getNodeName().equals("RESTOREOVERWRITEFILES"))
                          recordChildren.item(l).setTextContent(_bb.getRestoreOverwriteFiles()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEDATELASTEXECUTION"))
                          recordChildren.item(l).setTextContent(_bb.getSaveDateLastExecution());

                      if (found && recordChildren.item(l).getNodeName().equals("REPLACEDATELASTEXECUTION"))
                          recordChildren.item(l).setTextContent(_bb.getReplaceDateLastExecution());

                      if (found && recordChildren.item(l).getNodeName().equals("RESTOREDATELASTEXECUTION"))
                          recordChildren.item(l).setTextContent(_bb.getRestoreDateLastExecution());

                      if (found && recordChildren.item(l).getNodeName().equals("SAVEFAILLASTEXECUTION"))
                          recordChildren.item(l).setTextContent(_bb.getSaveFailLastExecution()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("REPLACEFAILLASTEXECUTION"))
                          recordChildren.item(l).setTextContent(_bb.getReplaceFailLastExecution()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("RESTOREFAILLASTEXECUTION"))
                          recordChildren.item(l).setTextContent(_bb.getRestoreFailLastExecution()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("COMPRESSED"))
                          recordChildren.item(l).setTextContent(_bb.getCompressed()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("LEVELCOMPRESSION"))
                          recordChildren.item(l).setTextContent(_bb.getLevelCompression()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("COMPRESSIONEXTENSION"))
                          recordChildren.item(l).setTextContent(_bb.getCompressionExtension());

                      if (found && recordChildren.item(l).getNodeName().equals("PROTECTED"))
                          recordChildren.item(l).setTextContent(_bb.getProtected()+ "");

                      if (found && recordChildren.item(l).getNodeName().equals("ENCODING"))
                          recordChildren.item(l).setTextContent(_bb.getEncoding()+ "");

                      // The password is encoded with the same CL_Crypto.cr call and argument as in
                      // addRecord, so selectAll and getById can still reverse it.
                      if (found && recordChildren.item(l).getNodeName().equals("PASSWORD"))
                          recordChildren.item(l).setTextContent(CL_Crypto.cr(_bb.getPassword(),27));
                  }
              }
          }

          // Called even when no ID matched, so the file is rewritten with its layout reset by
          // transformXml.
          transformXml(doc);

      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      } finally {
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }
      }
  }


    /** Recherche la source d'une sauvegarde par le logiciel
     * @return source trouvée, null sinon
     */
    public static String getSourceBySoftware(String _sSoftware){
        // found marks that the current record's SOFTWARE matches. It is reset for each record.
        boolean found=false;

        // Returns the SOURCE text of the first record, in file order, in which a SOFTWARE child
        // equal to _sSoftware appears before a SOURCE child. A SOURCE placed before SOFTWARE is
        // passed over. A null argument never matches, because String.equals(null) is false.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < backupsChildren.getLength(); k++) {

                if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {
                    Node recordNode = backupsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    found=false;

                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        if (recordChildren.item(l).getNodeName().equals("SOFTWARE") && recordChildren.item(l).getTextContent().equals(_sSoftware))
                            found = true;

                        if (found && recordChildren.item(l).getNodeName().equals("SOURCE")) {
                            // The stream is closed by hand because this method has no finally
                            // block and returns from inside the loop.
                            if(fis!=null) {
                                try {
                                    fis.close();
                                } catch (Exception e) {}
                                fis=null;
                            }
                            return recordChildren.item(l).getTextContent();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Affiche une erreur
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
        }

        // Reached when no record matched, or after an error was shown. Both cases return null.
        if(fis!=null) {
            try {
                fis.close();
            } catch (Exception e) {}
            fis=null;
        }

        return null;
    }


    /** Recherche l'indicateur SAVE d'une sauvegarde par le logiciel
     * @return valeur de SAVE, false sinon
     */
    public static boolean getSaveBySoftware(String _sSoftware){
        // Runs the same search as getSourceBySoftware but reads SAVE. The result is false when
        // nothing matches, when SAVE comes before SOFTWARE, on error, and when the stored value is
        // not "true", so false alone does not prove that a record exists.
        boolean found=false;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < backupsChildren.getLength(); k++) {

                if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {
                    Node recordNode = backupsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    found=false;

                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        if (recordChildren.item(l).getNodeName().equals("SOFTWARE") && recordChildren.item(l).getTextContent().equals(_sSoftware))
                            found = true;

                        if (found && recordChildren.item(l).getNodeName().equals("SAVE")) {
                            if(fis!=null) {
                                try {
                                    fis.close();
                                } catch (Exception e) {}
                                fis=null;
                            }
                            // Parsed with Boolean.parseBoolean, so any text other than "true" in
                            // some letter case gives false.
                            return Boolean.parseBoolean(recordChildren.item(l).getTextContent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Affiche une erreur
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
        }

        if(fis!=null) {
            try {
                fis.close();
            } catch (Exception e) {}
            fis=null;
        }

        return false;
    }


    /** Recherche l'indicateur RESTORE d'une sauvegarde par le logiciel
     * @return valeur de RESTORE, false sinon
     */
    public static boolean getRestoreBySoftware(String _sSoftware){
        // Mirrors getSaveBySoftware for the RESTORE child, with the same first-match rule. It also
        // returns false for no match, for RESTORE placed before SOFTWARE, or for an error.
        boolean found=false;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < backupsChildren.getLength(); k++) {

                if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {
                    Node recordNode = backupsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    found=false;

                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        if (recordChildren.item(l).getNodeName().equals("SOFTWARE") && recordChildren.item(l).getTextContent().equals(_sSoftware))
                            found = true;

                        if (found && recordChildren.item(l).getNodeName().equals("RESTORE")) {
                            if(fis!=null) {
                                try {
                                    fis.close();
                                } catch (Exception e) {}
                                fis=null;
                            }
                            return Boolean.parseBoolean(recordChildren.item(l).getTextContent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Affiche une erreur
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
        }

        if(fis!=null) {
            try {
                fis.close();
            } catch (Exception e) {}
            fis=null;
        }

        return false;
    }


  /**
   * Sets SOURCE in every record whose SOFTWARE equals _sSoftware and appears before SOURCE. Unlike
   * the getters, it does not stop at the first matching record. The file is rewritten even when
   * nothing changed.
   */
  public static void updateSourceBySoftware(String _sSoftware, String _sSource)
  {
      boolean found=false;

      FileInputStream fis = null;

      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {

                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();
                  // found is reset for each record, so a match in one record cannot change the
                  // SOURCE of the next one.
                  found=false;

                  for (int l = 0; l < recordChildren.getLength(); l++) {
                      if (recordChildren.item(l).getNodeName().equals("SOFTWARE") && recordChildren.item(l).getTextContent().equals(_sSoftware))
                          found=true;

                      // Each SOURCE child that follows the match is changed, so a record holding
                      // two SOURCE elements after SOFTWARE gets both replaced.
                      if (found && recordChildren.item(l).getNodeName().equals("SOURCE"))
                          recordChildren.item(l).setTextContent(_sSource);
                  }
              }
          }

          transformXml(doc);

      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      } finally {
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }
      }
  }



  /**
   * Writes _bSave as "true" or "false" into SAVE for each matching record. It follows the same
   * rule as updateSourceBySoftware: SOFTWARE must come before the field, and every matching record
   * is changed.
   */
  public static void updateSaveBySoftware(String _sSoftware, boolean _bSave)
  {
      boolean found=false;

      FileInputStream fis = null;

      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {

                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();
                  found=false;

                  for (int l = 0; l < recordChildren.getLength(); l++) {
                      if (recordChildren.item(l).getNodeName().equals("SOFTWARE") && recordChildren.item(l).getTextContent().equals(_sSoftware))
                          found=true;

                      if (found && recordChildren.item(l).getNodeName().equals("SAVE"))
                          recordChildren.item(l).setTextContent(_bSave+ "");
                  }
              }
          }

          transformXml(doc);
      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      } finally {
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }
      }
  }



  /**
   * Writes _bRestore as "true" or "false" into RESTORE for each record whose SOFTWARE equals
   * _sSoftware and appears before RESTORE. The file is written back afterwards even if nothing
   * matched.
   */
  public static void updateRestoreBySoftware(String _sSoftware, boolean _bRestore)
  {
      boolean found=false;

      FileInputStream fis = null;

      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {

                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();
                  found=false;

                  for (int l = 0; l < recordChildren.getLength(); l++) {
                      if (recordChildren.item(l).getNodeName().equals("SOFTWARE") && recordChildren.item(l).getTextContent().equals(_sSoftware))
                          found=true;

                      if (found && recordChildren.item(l).getNodeName().equals("RESTORE"))
                          recordChildren.item(l).setTextContent(_bRestore+ "");
                  }
              }
          }

          transformXml(doc);

      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      } finally {
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }
      }
  }



  /**
   * Sets ISSELECTED in the record whose ID text equals _lID written in decimal; for example, 12
   * matches only <ID>12</ID>. ISSELECTED must follow ID within the record, which is the order
   * addRecord writes. The file is rewritten even when no ID matched.
   */
  public static void updateSelectedByID(long _lID, boolean _bSelected)
  {
      boolean found=false;

      FileInputStream fis = null;

      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {

                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();
                  found=false;

                  for (int l = 0; l < recordChildren.getLength(); l++) {

                      if (recordChildren.item(l).getNodeName().equals("ID") && recordChildren.item(l).getTextContent().equals(_lID + ""))
                          found=true;

                      if (found && recordChildren.item(l).getNodeName().equals("ISSELECTED"))
                          recordChildren.item(l).setTextContent(_bSelected+ "");
                  }
              }
          }

          transformXml(doc);

      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      } finally {
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }
      }
  }


/** Efface une ligne de la BDD, table BACKUPS
   * @param _iID id de l'enregistrement à effacer
   */
  public static void deleteById(int _iID)
  {

      // Looks among the root's BACKUP children for the one whose ID text equals _iID written in
      // decimal, detaches it, and then rewrites the file.
      FileInputStream fis = null;
      try {
          fis = new FileInputStream(new File(XMLFILE));
          InputSource src = new InputSource(fis);
          DOMParser prsr = new DOMParser();
          prsr.parse(src);
          Document doc = prsr.getDocument();
          NodeList backupsChildren = doc.getDocumentElement().getChildNodes();

          for (int k = 0; k < backupsChildren.getLength(); k++) {
              if (backupsChildren.item(k).getNodeName().equals("BACKUP")) {
                  Node recordNode = backupsChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes();

                    for (int l = 0; l < recordChildren.getLength(); l++) {

                      // The match is on text, so "05" does not match 5. The whole BACKUP element
                      // is removed from its parent, the root, so it is absent from the written
                      // file.
                      if (recordChildren.item(l).getNodeName().equals("ID") && recordChildren.item(l).getTextContent().equals(_iID+ ""))
                          backupsChildren.item(k).getParentNode().removeChild(backupsChildren.item(k));

                    }

              }

          }
          // The file is written even when no record was removed.
          transformXml(doc);
      }
      catch (Exception e)
      {
          // Affiche une erreur
          CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
      } finally {
          if(fis!=null) {
              try {
                  fis.close();
              } catch (Exception e) {}
              fis=null;
          }
      }
  }



/**
 * Serialises the given document over XMLFILE, replacing its previous contents, indented and
 * encoded as UTF-8. Every method that changes data ends with a call here. Errors are shown in a
 * dialog and are not passed back to the caller.
 */
public static void transformXml(Document _document)
{
  try
  {
    // The DOMSource wraps this same Document, not a copy, so removing the blank nodes after this
    // line still affects what gets written.
    Source source = new DOMSource(_document);
    File file = new File(XMLFILE);
    // Output goes straight to XMLFILE, not to a separate file, so this call replaces what the next
    // parse in any method will read.
    Result resultat = new StreamResult(file);
    TransformerFactory fabrique = TransformerFactory.newInstance();
    Transformer transformer = fabrique.newTransformer();

    // The whitespace between the elements is dropped, so that the indentation is written once
    // and the file keeps its size.
    NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//*[*]/text()[normalize-space()='']", _document, XPathConstants.NODESET);
    // Each blank text node is removed from its own parent. Whitespace-only text inside a leaf
    // element, such as a NAME made only of spaces, is kept, because the expression matches only
    // text under elements that have element children.
    for (int i = 0; i < blanks.getLength(); i++) blanks.item(i).getParentNode().removeChild(blanks.item(i));
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    // These output properties are set before transform runs. The encoding is used to write the
    // file's bytes and is also declared in the XML header that is written.
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    transformer.transform(source, resultat);
  }
  catch (Exception e)
  {
      // The message shows only the file name, not the full path. Nothing is returned to signal the
      // failure, so callers carry on as usual.
      CL_OptionPane.showMessageDialog(null, e.getMessage()+" [" +new File(XMLFILE).getName()+"]", "EasyBackup", JOptionPane.ERROR_MESSAGE);
  }
}

}
