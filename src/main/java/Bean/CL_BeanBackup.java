/*
 * Holds one backup's settings and last-run status as plain fields with getters and setters, and
 * orders backups by name. CL_Restore fetches a bean by id and reads its paths and flags to choose
 * between unzipping an archive and copying a directory. It then writes the restore status and date
 * back through the setters and stores the bean with CL_Backups.updateRecord. Nothing here checks
 * values; each setter stores its argument as given.
 */
package Bean;

public class CL_BeanBackup implements Comparable<Object> {

  /**
   * Key used by CL_Restore to fetch the bean through CL_Backups.getById.
   */
  private int     m_iId = 0;
  /**
   * Only beans with this flag set are restored by restoreSelectedBackups, which numbers them 0, 1,
   * 2 among the selected ones for the overall progress bar.
   */
  private boolean m_bSelected = false;
  private String  m_sName = null;
  private String  m_sDesignation = null;
  /**
   * Restore target: files are restored into this path when it is a directory, or into the
   * directory containing it when it is a file. If it does not exist, restore asks the user and may
   * create it with mkdirs.
   */
  private String  m_sSource = null;
  /**
   * Where the backup lives: restore reads the archive destination/name plus the compression
   * extension, or the copied directory destination/name. For example, /bk with name docs and
   * extension .zip gives /bk/docs.zip, joined with File.separator.
   */
  private String  m_sDestination = null;
  private boolean m_bSave = false;
  private boolean m_bRestore = false;
  private long    m_lTime = 0;
  private long    m_lLength = 0;
  
  private boolean m_bSaveOverwriteFiles = false;
  private boolean m_bSaveEmptyDirectory = false;
  private boolean m_bSaveSubDirectories = false;

  private boolean m_bSaveExcludes = false;
  private String  m_sSaveExtensions = null;

  private boolean m_bSaveIncludes = false;
  private String  m_sSaveIncludesExtensions = null;

  private boolean m_bSaveExcludesDossier = false;
  private String  m_sSaveExtensionsDossier = null;

  private boolean m_bSaveIncludesDossier = false;
  private String  m_sSaveIncludesExtensionsDossier = null;
  
  /**
   * Passed unchanged to both the unzip and the copy restore paths.
   */
  private boolean m_bRestoreOverwriteFiles = false;
  
  /**
   * These hold text formatted by CL_Dateformat.getddMMyyyyHHmm, empty until a run records one.
   */
  private String  m_sSaveDateLastExecution = "";
  private String  m_sReplaceDateLastExecution = "";
  private String  m_sRestoreDateLastExecution = "";

  /**
   * Status codes are strings, and a new bean starts at "0". For restore, CL_Restore writes "2"
   * when a run starts, then "1" on success or "3" on failure, so a "2" left here marks a run that
   * never finished.
   */
  private String  m_sSaveFailLastExecution = "0";
  private String  m_sReplaceFailLastExecution = "0";
  private String  m_sRestoreFailLastExecution = "0";  
  
  /**
   * Either this or m_bProtected makes restore unzip the archive rather than copy files.
   */
  private boolean m_bCompressed = false;
  private boolean m_bDeleteEmptyDirectories = false;
  private boolean m_bDeleteOldFiles = false;

  private boolean m_bProtected = false;
  private int m_iLevelCompression = 0;
  private int m_iEncoding = 0;
  private String  m_sPassword = "";  
  /**
   * Appended directly to the backup name to form the archive file name during restore.
   */
  private String  m_sCompressionExtension = null;
  
  public CL_BeanBackup() { }
  
  public int getId(){
	  return m_iId;
  }

  public boolean getSelected(){
	  return m_bSelected;
  }
  
  public String getName(){
	  return m_sName;
  }
  
  public String getDesignation(){
	  return m_sDesignation;
  }
  
  public String getSource(){
	  return m_sSource;
  }
  
  public String getDestination(){
	  return m_sDestination;
  }
  
  public boolean getSave(){
	  return m_bSave;
  }  

  public boolean getRestore(){
	  return m_bRestore;
  }  
  
  public long getTime(){
	  return m_lTime;
  }
  
  public long getLength(){
	  return m_lLength;
  }
  
  public boolean getSaveOverwriteFiles(){
	  return m_bSaveOverwriteFiles;
  }

  public boolean getSaveEmptyDirectory(){
	  return m_bSaveEmptyDirectory;
  }
  
  public boolean getSaveSubDirectories(){
	  return m_bSaveSubDirectories;
  }

  public boolean getSaveExcludes(){
	  return m_bSaveExcludes;
  }
  
  public String getSaveExtensions(){
	  return m_sSaveExtensions;
  }

  public boolean getSaveIncludes(){
	  return m_bSaveIncludes;
  }
  
  public String getSaveIncludesExtensions(){
	  return m_sSaveIncludesExtensions;
  }
  
  
  public boolean getSaveExcludesDossier(){
	  return m_bSaveExcludesDossier;
  }
  
  public String getSaveExtensionsDossier(){
	  return m_sSaveExtensionsDossier;
  }

  public boolean getSaveIncludesDossier(){
	  return m_bSaveIncludesDossier;
  }
  
  public String getSaveIncludesExtensionsDossier(){
	  return m_sSaveIncludesExtensionsDossier;
  }
  
  
  public boolean getRestoreOverwriteFiles(){
	  return m_bRestoreOverwriteFiles;
  }

  public String getSaveDateLastExecution(){
	  return m_sSaveDateLastExecution;
  }
  
  public String getReplaceDateLastExecution(){
	  return m_sReplaceDateLastExecution;
  }
  
  public String getRestoreDateLastExecution(){
	  return m_sRestoreDateLastExecution;
  }
  
  public String getSaveFailLastExecution(){
	  return m_sSaveFailLastExecution;
  }

  public String getReplaceFailLastExecution(){
	  return m_sReplaceFailLastExecution;
  }
  
  public String getRestoreFailLastExecution(){
	  return m_sRestoreFailLastExecution;
  }
  
  public boolean getDeleteOldFiles(){
	  return m_bDeleteOldFiles;
  }  

  public boolean getDeleteEmptyDirectories(){
	  return m_bDeleteEmptyDirectories;
  }  
  
  public boolean getCompressed(){
	  return m_bCompressed;
  }
  
  public boolean getProtected(){
	  return m_bProtected;
  }
  
  public int getLevelCompression(){
	  return m_iLevelCompression;
  }

  public int getEncoding(){
	  return m_iEncoding;
  }
  
  public String getCompressionExtension(){
	  return m_sCompressionExtension;
  }
  
  public String getPassword(){
	  return m_sPassword;
  }
  
  public void setId(final int _value){
	  m_iId = _value;
  }
  
  public void setSelected(final boolean _value){
	  m_bSelected = _value;
  }
  
  public void setName(final String _value){
	  m_sName = _value;
  }
  
  public void setDesignation(final String _value){
	  m_sDesignation = _value;
  }  
  
  public void setSource(final String _value){
	  m_sSource = _value;
  }
  
  public void setDestination(final String _value){
	  m_sDestination = _value;
  }
  
  public void setSave(final boolean _value){
	  m_bSave = _value;
  }   
  
  public void setRestore(final boolean _value){
	  m_bRestore = _value;
  }
  
  public void setTime(final long _value){
	  m_lTime = _value;
  }
  
  public void setLength(final long _value){
	  m_lLength = _value;
  }
  
  public void setSaveOverwriteFiles(final boolean _value){
	  m_bSaveOverwriteFiles = _value;
  }

  public void setSaveEmptyDirectory(final boolean _value){
	  m_bSaveEmptyDirectory = _value;
  }
  
  public void setSaveSubDirectories(final boolean _value){
	  m_bSaveSubDirectories = _value;
  }

  public void setSaveExcludes(final boolean _value){
	  m_bSaveExcludes = _value;
  }
  
  public void setSaveExtensions(final String _value){
	  m_sSaveExtensions = _value;
  }

  public void setSaveIncludes(final boolean _value){
	  m_bSaveIncludes = _value;
  }
  
  public void setSaveIncludesExtensions(final String _value){
	  m_sSaveIncludesExtensions = _value;
  }

  
  public void setSaveExcludesDossier(final boolean _value){
	  m_bSaveExcludesDossier = _value;
  }
  
  public void setSaveExtensionsDossier(final String _value){
	  m_sSaveExtensionsDossier = _value;
  }

  public void setSaveIncludesDossier(final boolean _value){
	  m_bSaveIncludesDossier = _value;
  }
  
  public void setSaveIncludesExtensionsDossier(final String _value){
	  m_sSaveIncludesExtensionsDossier = _value;
  }
  
  
  public void setRestoreOverwriteFiles(final boolean _value){
	  m_bRestoreOverwriteFiles = _value;
  }
  
  public void setSaveDateLastExecution(final String _value){
	  m_sSaveDateLastExecution = _value;
  }
  
  public void setReplaceDateLastExecution(final String _value){
	  m_sReplaceDateLastExecution = _value;
  }

  public void setRestoreDateLastExecution(final String _value){
	  m_sRestoreDateLastExecution = _value;
  }  
  
  public void setSaveFailLastExecution(final String _value){
	  m_sSaveFailLastExecution = _value;
  }

  public void setReplaceFailLastExecution(final String _value){
	  m_sReplaceFailLastExecution = _value;
  }  
  
  public void setRestoreFailLastExecution(final String _value){
	  m_sRestoreFailLastExecution = _value;
  }  
  

  /**
   * This and the other boolean setters, and setPassword, return the value just stored so the call
   * can be used inside an expression.
   */
  public boolean setCompressed(final boolean _value){
	  m_bCompressed = _value;
	  return m_bCompressed;
  }

  public boolean setDeleteEmptyDirectories(final boolean _value){
	  m_bDeleteEmptyDirectories = _value;
	  return m_bDeleteEmptyDirectories;
  }
  
  public boolean setDeleteOldFiles(final boolean _value){
	  m_bDeleteOldFiles = _value;
	  return m_bDeleteOldFiles;
  }
  
  public boolean setProtected(final boolean _value){
	  m_bProtected = _value;
	  return m_bProtected;
  }
  
  public void setLevelCompression(final int _value){
	  m_iLevelCompression = _value;
  }

  public void setEncoding(final int _value){
	  m_iEncoding = _value;
  }
    
  public void setCompressionExtension(final String _value){
	  m_sCompressionExtension = _value;
  }
  
  public String setPassword(final String _value){
	  m_sPassword = _value;
	  return m_sPassword;
  }
  
  /**
   * Orders by name, comparing case-sensitively by UTF-16 code units. For example, alpha against
   * beta gives a negative result, so alpha sorts first, and Zeta sorts before alpha. The cast
   * throws ClassCastException for an object that is not a bean. A null name on either side throws
   * NullPointerException, and the name starts out null.
   */
  @Override
  public int compareTo(final Object o) {

	// Récupération de la valeur du "nom" de l'objet passé en param à la fonction
	final String s1 = ((CL_BeanBackup) o).getName();

	// Récupération de la valeur du "nom" de l'objet sur lequel la méthode est appelée
	final String s2 = this.getName();

	return s2.compareTo(s1);
  }
  
}
