/*
 * Extracts a zip archive into a destination folder, handling both AES-protected and plain
 * archives. init decides which kind the archive is, opens it, records its entry count and runs
 * unzip while a CL_EvalUnzipThread is active. unzip writes each entry, logs it to the save or
 * restore log, and advances a counter that getCount exposes next to getSize. All state lives in
 * static fields, so only one archive can be handled at a time, and close must follow init to
 * release the open handles.
 */
package Util;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Backups.CL_Restore;
import Backups.CL_Save;

import Bean.CL_BeanBackup;

import Constants.CL_Constants;

import Logs.CL_LogRestore;
import Logs.CL_LogSave;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.impl.AESDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 
 * Unzip
 * <BR><BR>
 *Classe :<BR>
 * CL_UnZip.java
 * <BR>
 *Description :<BR>
 *Permet de décompresser un fichier ZIP PROTEGE (AES) OU NON
 *
 */
public class CL_UnZip implements CL_Constants
{
	// VARIABLES
	
	private static AESDecrypter aesDecrypter = null;
	/**
	 * Handle on the protected archive, opened by init, read by unzip and closed and nulled by
	 * close.
	 */
	private static AesZipFileDecrypter aesZipFile = null;
	/**
	 * Set once per archive by init; it selects the branch that unzip and close take.
	 */
	private static boolean m_isProtected=false;
	private static String m_sPassword=null;
	
	/**
	 * Number of entries handled so far; volatile so that a thread polling getCount sees each
	 * increment.
	 */
	private static volatile long m_lCount=0;
	/**
	 * Total entry count of the archive opened by the last init, including directory entries.
	 */
	private static long m_lSize=0;
	private static CL_EvalUnzipThread m_ect=null;
	/**
	 * Shared with IsPasswordProtectedZipFile, which opens and closes these streams without nulling
	 * them; init then reopens them for the plain path.
	 */
	private static ZipInputStream zipStream = null;
	private static FileInputStream fileStream = null;
	private static ZipFile zipArchive = null;
	
	/**
	 * Result of the current unzip run, returned at its end.
	 */
	private static boolean bOKuz =true;
	
	// MÉTHODES
	
	/**
	 * 
	 * IsPasswordProtectedZipFile
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Indique si le zip est un zip ou un zip crypté
	 */
	public static boolean IsPasswordProtectedZipFile(String _sZipFile)
	{
		// Protection is inferred: any exception while walking the entries with a plain
		// ZipInputStream returns true, including one caused by a missing or corrupt file.
		boolean isOK=false;
		try
		{
			fileStream = new FileInputStream(_sZipFile);
			zipStream = new ZipInputStream(fileStream);
			
			ZipEntry zipEntry = null;
			
			// The loop only checks whether plain reading throws; a raised stop flag ends it early,
			// and the result is then false.
			while( ( zipEntry = zipStream.getNextEntry() ) != null && !CL_Save.STOP && !CL_Restore.STOP)
			{
				if (new File(CL_Path.getDefault() + "Temp/test.tmp").exists())
					new File(CL_Path.getDefault() + "Temp/test.tmp").delete();
			}
		}
		catch( Exception ze )
		{
			isOK=true;
		}
		finally
		{
			if (zipStream != null)
			{
				try{zipStream.close();}catch(Exception e){}
			}
			if (fileStream != null)
			{
				try{fileStream.close();}catch(Exception e){}
			}
		}
		
		return isOK;
	}
	
	/**
	 * 
	 * init
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Instancie le gestionnaire de dezippage
	 */
	public static boolean init(CL_Controller _controller,CL_BeanBackup _bb,String zipFile,String outFolder,boolean _bForce,boolean _bSave)
	{
		boolean ok=true;
		
		m_sPassword=_bb.getPassword();
		
		// Must run before the plain path opens its streams, because it assigns and closes the same
		// static stream fields.
		m_isProtected=IsPasswordProtectedZipFile(zipFile);
		
		if (m_isProtected)
		{
			try
			{
				aesDecrypter=new AESDecrypterBC();
				aesZipFile=new AesZipFileDecrypter(new File(zipFile),aesDecrypter);
				
				// The protected path takes its total from the decrypter's entry list; progress is
				// measured against this value.
				m_lSize=aesZipFile.getNumberOfEntries();
				if (_bForce)
					m_ect=new CL_EvalUnzipThread(_controller,_bb,CL_Translations.translateByID(84, CL_Application.m_sLang) + " : " + _bb.getName());
				else
					m_ect=new CL_EvalUnzipThread(_controller,_bb,CL_Translations.translateByID(120,CL_Application.m_sLang) + " : " + _bb.getName());
				// The progress thread runs only while unzip executes; if unzip throws, the catch
				// skips stopThread, and close stops it.
				m_ect.startThread();
				ok = unzip(outFolder,_bForce,_bSave);
				m_ect.stopThread();
			}
			catch (Exception e)
			{
				if (_bSave)
				{
					CL_LogSave.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + zipFile + " - " + CL_Units.cOctets("" + new File(outFolder + File.separator + zipFile).length()));
					CL_LogSave.write(">>>>>>>>>>>>> " + e.getMessage());
				}
				else
				{
					CL_LogRestore.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + zipFile + " - " + CL_Units.cOctets("" + new File(outFolder + File.separator + zipFile).length()));
					CL_LogRestore.write(">>>>>>>>>>>>> " + e.getMessage());
				}
				ok=false;
			}
		}
		else
		{
			try
			{
				// ZipFile supplies the entry count and each entry's size and time, while
				// ZipInputStream supplies the bytes; unzip reads the two in step.
				zipArchive = new ZipFile(zipFile);
				fileStream = new FileInputStream(zipFile);
				zipStream = new ZipInputStream(fileStream);
	
				m_lSize=zipArchive.size() ;
				if (_bForce)
					m_ect=new CL_EvalUnzipThread(_controller,_bb,CL_Translations.translateByID(84, CL_Application.m_sLang) + " : " + _bb.getName());
				else
					m_ect=new CL_EvalUnzipThread(_controller,_bb,CL_Translations.translateByID(120,CL_Application.m_sLang) + " : " + _bb.getName());
				m_ect.startThread();
				ok = unzip(outFolder,_bForce,_bSave);
				m_ect.stopThread();
			}
			catch (Exception e)
			{
				if (_bSave)
				{
					CL_LogSave.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + zipFile + " - " + CL_Units.cOctets("" + new File(outFolder + File.separator + zipFile).length()));
					CL_LogSave.write(">>>>>>>>>>>>> " + e.getMessage());
				}
				else
				{
					CL_LogRestore.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + zipFile + " - " + CL_Units.cOctets("" + new File(outFolder + File.separator + zipFile).length()));
					CL_LogRestore.write(">>>>>>>>>>>>> " + e.getMessage());
				}
				ok=false;
			}
		}
		
		return ok;
	}
	
	
	
	/**
	 * 
	 * unzip
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Lance la décompression du zip
	 */
	public static boolean unzip( String outFolder,boolean _bForce,boolean _bSave)
	{
		// Data is copied in 1024-byte chunks.
		int BUFFER = 1024;
		byte data[] = new byte[BUFFER];
		
		// A stop raised before extraction starts returns false without touching the folder.
		if (CL_Save.STOP)
			return false;
		if (CL_Restore.STOP)
			return false;
		bOKuz = true;
		
		File zipFileDirectory = new File( outFolder );

		if( !zipFileDirectory.exists() )
			zipFileDirectory.mkdirs();
		
		if( zipFileDirectory.exists() ) 
		{
			
			if (m_isProtected)
			{
				try
				{
					List<ExtZipEntry> entries = aesZipFile.getEntryList();
				
					String sEntry="";
					
					// Stop flags are checked before each entry, so a stop leaves the entries
					// already written in place.
					for(int i=0;i < aesZipFile.getNumberOfEntries() && !CL_Save.STOP && !CL_Restore.STOP;i++)
					{
						// Counted before extraction, so an entry that then fails is still
						// included.
						m_lCount++;
						
						sEntry=outFolder + File.separator + entries.get(i).getName();
						// Rejects names that resolve outside the destination, such as "../x"; the
						// IOException reaches the catch, which logs the name and ends the run as
						// failed.
						if (!isInsideFolder(outFolder, sEntry))
							throw new IOException(entries.get(i).getName());
						// The parent folder is the path minus its last name and the separator
						// before it: "out/a/b.txt" gives "out/a".
						if (!(new File(sEntry.substring(0,sEntry.length() - (new File(sEntry)).getName().length() - 1)).exists()))
						{
							(new File(sEntry.substring(0,sEntry.length() - (new File(sEntry)).getName().length() - 1))).mkdirs();
						}	
						if (_bSave)
							CL_LogSave.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + ((new File(sEntry)).getPath()) + " - " + CL_Units.cOctets("" + entries.get(i).getCompressedSize()));
						else
							CL_LogRestore.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + ((new File(sEntry)).getPath()) + " - " + CL_Units.cOctets("" + entries.get(i).getCompressedSize()));
						// Protected entries are always extracted, with no existing-file or date
						// check.
						aesZipFile.extractEntryWithTmpFile(entries.get(i),new File(sEntry),m_sPassword);
						(new File(sEntry)).setLastModified(entries.get(i).getTime());
	
					}
				}
				catch(Exception e)
				{
					if (_bSave)
						CL_LogSave.write(">>>>>>>>>>>>> " + e.getMessage());
					else
						CL_LogRestore.write(">>>>>>>>>>>>> " + e.getMessage());
					// bOKuz is set back to true at the start of each run, so a failure only marks
					// this run.
					bOKuz = false;
				}
				// One extra increment after the loop: a full run over 3 entries, started from 0,
				// ends with a count of 4.
				m_lCount++;
			}	
			else
			{
				try
				{
					ZipEntry entry=null;
					ZipEntry entryTime=null;
					// Iterated in parallel with zipStream on the assumption that both list entries
					// in the same order; entryTime supplies the size and time for the streamed
					// entry.
					Enumeration<? extends ZipEntry> entriesTimes = zipArchive.entries();
				
				    while(((entry = zipStream.getNextEntry()) != null) && !CL_Save.STOP && !CL_Restore.STOP)
					{
						m_lCount++;
						
						entryTime=entriesTimes.nextElement();
						// Directory entries are counted but not written; folders come from the
						// parent creation of file entries.
						if(!entry.isDirectory())
						{
							// Proteger les path avec des slash au beau milieu
							String entryPath = outFolder + File.separator + entry.getName();
							if (!isInsideFolder(outFolder, entryPath))
								throw new IOException(entry.getName());
							if(!(new File( entryPath.substring(0,entryPath.length() - (new File(entry.getName() ) ).getName().length() - 1) ).exists()))
								bOKuz = new File( entryPath.substring(0,entryPath.length() - (new File(entry.getName() ) ).getName().length() - 1) ).mkdirs() && bOKuz;
							// Three cases: file missing or force set writes it; file present and
							// not older than the entry skips it; file present and older overwrites
							// it.
							if (!new File(outFolder + File.separator + entry.getName()).exists() || _bForce)
							{
								if (_bSave)
									CL_LogSave.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + entry.getName() + " - " + CL_Units.cOctets("" + entryTime.getSize()));
								else
									CL_LogRestore.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + entry.getName() + " - " + CL_Units.cOctets("" + entryTime.getSize()));
								FileOutputStream fos = new FileOutputStream( outFolder + File.separator + entry.getName() );
							    int count = 0;
							    
							    // A stop request ends the copy partway; the truncated file is then
							    // removed below, so that the next run extracts it again.
							    while( (count = zipStream.read( data, 0, BUFFER ) ) != -1  && !CL_Save.STOP && !CL_Restore.STOP )
							    	fos.write( data, 0, count );
							    
								if( fos!=null )
								{
									fos.close();
									fos.flush();
									fos = null;
								}
								if( zipStream!=null )
									zipStream.closeEntry();
								// The modification time is restored after a whole write, so the next
								// run's newer-or-equal check compares against the archive time.
								if (count == -1)
									new File(outFolder + File.separator + entry.getName()).setLastModified(entryTime.getTime());
								else
									new File(outFolder + File.separator + entry.getName()).delete();
							}
							else if ((new File(outFolder + File.separator + entry.getName())).lastModified() >= entryTime.getTime() && !_bForce )
							{
								// The entry is only logged with message 80 and not read; the next
								// getNextEntry call moves past its data.
								if (_bSave)
								{
									CL_LogSave.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + entry.getName() + " - " + CL_Units.cOctets("" + entryTime.getSize()));
									CL_LogSave.write(CL_Translations.translateByID(80,CL_Application.m_sLang));
								}
								else
								{
									CL_LogRestore.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + entry.getName() + " - " + CL_Units.cOctets("" + entryTime.getSize()));
									CL_LogRestore.write(CL_Translations.translateByID(80,CL_Application.m_sLang));
								}
							}
							else
							{
								// The local file is older than the archive entry, so it is
								// replaced.
								if (_bSave)
									CL_LogSave.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + entry.getName() + " - " + CL_Units.cOctets("" + entryTime.getSize()));
								else
									CL_LogRestore.write(CL_Translations.translateByID(79,CL_Application.m_sLang) + " " + outFolder + File.separator + entry.getName() + " - " + CL_Units.cOctets("" + entryTime.getSize()));
								
								FileOutputStream fos = new FileOutputStream( outFolder + File.separator + entry.getName() );
							    int count = 0;
							    while( (count = zipStream.read( data, 0, BUFFER ) ) != -1  && !CL_Save.STOP && !CL_Restore.STOP )
							    	fos.write( data, 0, count );
							    
								if( fos!=null )
								{
									fos.close();
									fos.flush();
									fos = null;
								}
								if( zipStream!=null )
									zipStream.closeEntry();
								// Same completion check as above: a full read keeps the file and
								// sets its time, and a stopped copy deletes it.
								if (count == -1)
									new File(outFolder + File.separator + entry.getName()).setLastModified(entryTime.getTime());
								else
									new File(outFolder + File.separator + entry.getName()).delete();
							}
						}
					}
				}
				catch(Exception e)
				{
					if (_bSave)
						CL_LogSave.write(">>>>>>>>>>>>> " + e.getMessage());
					else
						CL_LogRestore.write(">>>>>>>>>>>>> " + e.getMessage());
					// Any failure ends the remaining entries of this run.
					bOKuz = false;
				}
				// Same extra increment as the protected path, so a full run ends one past the
				// entry count.
				m_lCount++;
			}	
		}
		return bOKuz;
	}

	/**
	 * 
	 * isInsideFolder
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Indique si le chemin se trouve dans le dossier de destination
	 */
	private static boolean isInsideFolder(String _sFolder, String _sPath) throws IOException
	{
		// Canonical paths resolve ".." and symbolic links before the comparison.
		String sBase = new File(_sFolder).getCanonicalPath();
		String sTarget = new File(_sPath).getCanonicalPath();
		// The trailing separator keeps siblings out: with base "/data/out", "/data/outside/f"
		// fails while "/data/out/f" passes.
		String sPrefix = sBase.endsWith(File.separator) ? sBase : sBase + File.separator;
		return sTarget.equals(sBase) || sTarget.startsWith(sPrefix);
	}

	
	/**
	 * 
	 * close
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Ferme le gestionnaire de dezippage
	 */
	public static boolean close()
	{
		// A failing close sets the result to false, but the remaining handles are still closed and
		// nulled.
		boolean bOK=true;
		if (m_ect != null)
		{
			// Stopping the progress thread comes first, so it is stopped even when init ended in
			// an exception.
			m_ect.stopThread();
		}
		if (m_isProtected)
		{
			if (aesZipFile!=null)
			{
				try{aesZipFile.close();}catch(Exception e){bOK=false;}
				aesZipFile=null;
			}
		}
		else
		{
			if (zipStream != null)
			{
				try{zipStream.close();}catch(Exception e){bOK=false;}
				zipStream = null;
			}
			if (fileStream != null)
			{
				try{fileStream.close();}catch(Exception e){bOK=false;}
				fileStream = null;
			}
			if (zipArchive != null)
			{
				try{zipArchive.close();}catch(Exception e){bOK=false;}
				zipArchive = null;
			}
		}
		return bOK;
	}
	
	/**
	 * 
	 * reset
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Reset des compteurs
	 */
	public static void reset()
	{
		// Only the counter is cleared; m_lSize keeps its value from the previous archive, and
		// unzip sets bOKuz back to true when it starts.
		m_lCount=0;
	}
	
	/**
	 * 
	 * getCount
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Renvoie le compteur du nombre de fichier 
	 * en train d'etre recopie
	 */
	public static long getCount()
	{
		// Read while extraction runs; compare with getSize for progress.
		return m_lCount;
	}
	
	/**
	 * 
	 * getSize
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Renvoie le nombre de fichier total de la sauvegarde
	 */
	public static long getSize()
	{
		// Value from the most recent init; reset does not clear it.
		return m_lSize;
	}
	
}
