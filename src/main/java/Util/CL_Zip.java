/*
 * Writes backup files into one zip archive held in static fields, either AES-encrypted through
 * winzipaes or as a plain deflated zip, so only one archive can be open at a time. init opens the
 * archive and starts a progress thread; zipDirectory, zipDirectoryFiles and add then feed files
 * into it; close finishes the archive and stops the thread. add relies on the writer that init
 * created, so calls must follow that order. Entry names are paths relative to the base directory
 * when it is a folder, otherwise just the file name.
 */
package Util;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Backups.CL_Restore;
import Backups.CL_Save;

import Bean.CL_BeanBackup;

import Logs.CL_LogSave;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CL_Zip 
{
	// Variables
	private static AESEncrypter aesEncrypter = null;
	/**
	 * Encrypting writer, used only in protected mode; zos, fos and bos are used only in plain
	 * mode.
	 */
	private static AesZipFileEncrypter ze = null;
	
	private static boolean m_isProtected = false;
	private static String m_sPassword = null;
	
	private static ZipOutputStream zos = null;
	private static FileOutputStream fos = null;
	private static BufferedOutputStream bos = null;
	
	/**
	 * Counts files that passed the filters in add, including those whose write then failed; reset
	 * clears it.
	 */
	private static long m_lCount = 0;
	
	/**
	 * Its path length is cut from each file path to build relative entry names.
	 */
	private static String m_sBaseDirectory = null;
	
	private static CL_EvalCopySaveThread m_ect = null;
	
	/**
	 * Reads the protection flag and password from the bean, opens the archive in the matching
	 * mode, and returns false after logging if opening failed. _bForce only picks the label
	 * (translation 84 or 120) shown by the progress thread.
	 */
	public static boolean init(final CL_Controller _controller,
							   final CL_BeanBackup _bb,
							   final boolean _bForce,
							   final String _sPathZip,
							   final String _sBaseDirectory,
							   final int _iLevel)
	{		
		boolean bOK = true;
		
		m_sBaseDirectory = _sBaseDirectory;
		
		m_isProtected = _bb.getProtected();
		m_sPassword = _bb.getPassword();
		
		if (m_isProtected)
		{
			try 
			{
				aesEncrypter = new AESEncrypterBC();
				
				// Encoding 0, 1 and 2 select 128, 192 and 256-bit keys; the same password is also
				// passed to each later ze.add call.
				if (_bb.getEncoding() == 0)
					aesEncrypter.init(_bb.getPassword(), 128);
				else if (_bb.getEncoding() == 1)
					aesEncrypter.init(_bb.getPassword(), 192);
				else if (_bb.getEncoding() == 2)
					aesEncrypter.init(_bb.getPassword(), 256);
	
				ze = new AesZipFileEncrypter(_sPathZip, aesEncrypter);
				
				if (_bForce)
					m_ect = new CL_EvalCopySaveThread(_controller, _bb,
													  CL_Translations.translateByID(84, CL_Application.m_sLang) + " : " + _bb.getName());
				else
					m_ect = new CL_EvalCopySaveThread(_controller, _bb,
													  CL_Translations.translateByID(120, CL_Application.m_sLang) + " : " + _bb.getName());
				m_ect.startThread();
			}
			catch(Exception e) 
			{
				CL_LogSave.write(">>>>>>>>>>>>> " + e.getMessage());
				
				bOK = false;
			}
		}
		else
		{
			try
			{
				fos = new FileOutputStream(_sPathZip);
				bos = new BufferedOutputStream(fos);
				zos = new ZipOutputStream(bos);
				
				zos.setMethod(ZipOutputStream.DEFLATED);
				
				// Levels 0, 1 and 2 map to no compression, fastest and best; any other value keeps
				// the stream's default level.
				if (_iLevel == 0)
					zos.setLevel(Deflater.NO_COMPRESSION);
				else if (_iLevel == 1)
					zos.setLevel(Deflater.BEST_SPEED);
				else if (_iLevel == 2)
					zos.setLevel(Deflater.BEST_COMPRESSION);
				
				if (_bForce)
					m_ect = new CL_EvalCopySaveThread(_controller, _bb,
													  CL_Translations.translateByID(84, CL_Application.m_sLang) + " : " + _bb.getName());
				else
					m_ect = new CL_EvalCopySaveThread(_controller, _bb,
													  CL_Translations.translateByID(120, CL_Application.m_sLang) + " : " + _bb.getName());
				m_ect.startThread();
			}
			catch(Exception e) 
			{
				CL_LogSave.write(">>>>>>>>>>>>> " + e.getMessage());
				
				bOK = false;
			}
		}
		
		return bOK;
	}
	
	/**
	 * Walks the tree depth first. Hidden files and folders are skipped, and a folder inside the
	 * base folder that is excluded or not included is skipped with its whole subtree; the entries
	 * of an included folder are walked without the include test. It returns false if any add
	 * failed.
	 */
	public static boolean zipDirectory(final File in,
									   final boolean _bExcludes, final String _sExcludes,
									   final boolean _bIncludes, final String _sIncludes,
									   final boolean _bExcludesDossier, final String _sExcludesDossier,
									   final boolean _bIncludesDossier, final String _sIncludesDossier)
	{
		boolean bOK = true;
		
		if (in.isHidden())
			return bOK;
		
		if (in.isDirectory())
		{
			// Folder filters never apply to the base folder itself, so the walk can always start
			// there.
			boolean bBase = in.equals(new File(m_sBaseDirectory));
			
			// Excludes Dossiers
			
			if (_bExcludesDossier && !bBase)
			{
				// Whole folder names are compared case-insensitively: with "tmp;temp", a folder
				// named TEMP is skipped; skipping counts as success, so true is returned.
				String[] s = _sExcludesDossier.split(";");
				
				for (int i = 0; i < s.length; i++)
				{
					if (in.getName().toLowerCase().equals(s[i].toLowerCase()))
						return true;
				}
			}
			
			// Includes Dossiers
						
			if (_bIncludesDossier && !bBase)
			{
				boolean bIncludeDossier = false;

	 			String[] s = _sIncludesDossier.split(";");
	   
	 	        for (int i = 0; i < s.length; i++)
	 			{
	 				if (in.getName().toLowerCase().equals(s[i].toLowerCase()))
	 					bIncludeDossier = true;
	 			}
	 			
	 			if (!bIncludeDossier)
	 				return true;
			}
			
			// Recursivité
			
			File[] childs = in.listFiles();
			
			// listFiles() returns null when the directory cannot be read
			if (childs == null)
				return bOK;
			
			for (int i = 0; i < childs.length; i++)
			{
				// Passing _bIncludesDossier && bBase tests the include list only on the base's
				// direct child folders: with base/docs included, base/docs/sub is walked with the
				// flag off. Putting bOK last still visits every child after a failure.
				if (!childs[i].isHidden())
					bOK = zipDirectory(childs[i], _bExcludes, _sExcludes, _bIncludes, _sIncludes, _bExcludesDossier, _sExcludesDossier, _bIncludesDossier && bBase, _sIncludesDossier) && bOK;
			}
		} 
		else 
		{
			bOK = add(in.getPath(), _bExcludes, _sExcludes, _bIncludes, _sIncludes) && bOK;
		}
		
		return bOK;
	}
	
	/**
	 * Adds only the plain files directly inside the folder, never descending into subfolders; an
	 * unreadable folder yields true, a failed add yields false.
	 */
	public static boolean zipDirectoryFiles(final File in, 
										final boolean _bExcludes, final String _sExcludes,
										final boolean _bIncludes, final String _sIncludes,
										final boolean _bExcludesDossier, final String _sExcludesDossier,
										final boolean _bIncludesDossier, final String _sIncludesDossier)
	{
		boolean bOK = true;
		
		if (in.isHidden())
			return bOK;
		
		File[] childs = in.listFiles();
		
		// listFiles() returns null when the directory cannot be read
		if (childs == null)
			return bOK;
		
		for (int i = 0; i < childs.length; i++)
		{
			if (!childs[i].isHidden())
			{
				if (childs[i].isFile())
					bOK = add(childs[i].getPath(), _bExcludes, _sExcludes, _bIncludes, _sIncludes) && bOK;
			}
		}
		
		return bOK;
	}

	/**
	 * Returns true for a file that the filters skip, and false when a stop flag is set or the
	 * write fails. Exclusion is tested before inclusion, so a suffix in both lists excludes the
	 * file. Matching is a case-insensitive suffix test on the whole path: "jpg" matches photo.JPG
	 * and also a file named xjpg.
	 */
	public static boolean add(final String _sPath,
							  final boolean _bExcludes, final String _sExcludes,
							  final boolean _bIncludes, final String _sIncludes)
	{		
		boolean bOK = true;
		
		if (new File(_sPath).isHidden())
			return bOK;
		
		// A stop request from save or restore aborts before the file is logged or counted.
		if (CL_Save.STOP)
			return false;
		
		if (CL_Restore.STOP)
			return false;
		
		// Excludes
			
		if (_bExcludes)
		{
			String[] s = _sExcludes.split(";");
			
			for (int i = 0; i < s.length; i++)
			{
				if (_sPath.toLowerCase().endsWith(s[i].toLowerCase()))
					return true;
			}
		}
		
		// Includes
			
		if (_bIncludes) 
		{
			boolean bInclude = false;
			
			String[] s = _sIncludes.split(";");
			
			for (int i = 0; i < s.length; i++)
			{
				if (_sPath.toLowerCase().endsWith(s[i].toLowerCase()))
					bInclude = true;
			}
			
			if (!bInclude)
				return bOK;
		}
		
		CL_LogSave.write(CL_Translations.translateByID(78, CL_Application.m_sLang) +
						 " " +
						 _sPath +
						 " - " +
						 CL_Units.cOctets(""+new File(_sPath).length()));
		
		if (m_isProtected)
		{
			try 
			{
				// For base /data and path /data/a/b.txt, the substring starts at length 5 + 1 and
				// gives a/b.txt; the path must begin with the base plus one separator.
				if (new File(m_sBaseDirectory).isDirectory())
					ze.add(new File(_sPath), _sPath.substring(m_sBaseDirectory.length()+1, _sPath.length()), m_sPassword);
				else
					ze.add(new File(_sPath), new File(_sPath).getName(), m_sPassword);
			}
			catch(Exception e) 
			{
				CL_LogSave.write(">>>>>>>>>>>>> " + e.getMessage());
				
				bOK = false;
			}
		}
		else 
		{
			int BUFFER = 1024;
			
			byte[] data = new byte[BUFFER];
			
			ZipEntry entry = null;
			
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			
			try
			{
				fis = new FileInputStream(_sPath);
				bis = new BufferedInputStream(fis, BUFFER);
				
				if (new File(m_sBaseDirectory).isDirectory())
					entry = new ZipEntry(_sPath.substring(m_sBaseDirectory.length()+1, _sPath.length()));
				else
					entry = new ZipEntry(new File(_sPath).getName());
				
				// Mise à jour de la date, before putNextEntry writes it into the entry's header
				entry.setTime(new File(_sPath).lastModified());
				
				// Opens the entry in the shared stream; the file's bytes must follow before
				// closeEntry.
				zos.putNextEntry(entry);
				
				int count = 0;
				
				// A stop request ends the copy early, so the entry holds only the bytes written so
				// far, and the add reports false.
				while((count = bis.read(data, 0, BUFFER)) != -1)
				{
					if (CL_Save.STOP)
					{
						bOK = false;
						break;
					}
					
					if (CL_Restore.STOP)
					{
						bOK = false;
						break;
					}

					zos.write(data, 0, count);
				}
			}
			catch(Exception e) 
			{
				CL_LogSave.write(">>>>>>>>>>>>> " + e.getMessage());
				
				bOK = false;
			}
			finally
			{					
				if (bis != null)
				{
					try { bis.close(); } catch (Exception e) { }
					bis = null;
				}
			
				if (fis != null) 
				{
					try { fis.close(); } catch (Exception e) { }
					fis = null;
				}
				
				// The entry is closed even after a failure so the next putNextEntry can start
				// cleanly; the archive stream itself stays open for later adds.
				if (zos != null)
				{
					try { zos.closeEntry(); } catch (Exception e) { }
					try { zos.flush(); } catch (Exception e) { }	
				}
			}
		}
		
		// Reached after a failed write too, so the count is files attempted, not files stored.
		m_lCount++;
		
		return bOK;
	}
	
	/**
	 * Stops the progress thread, then closes the writer of the active mode, from outermost stream
	 * to file stream. A failing step sets false but the remaining closes still run, and nulling
	 * the fields makes a second call do nothing.
	 */
	public static boolean close()
	{
		boolean bOK = true;
		
		if (m_ect != null)
			m_ect.stopThread();
				
		if (m_isProtected)
		{
			if (ze != null)
			{
				try { ze.close(); } catch (Exception e) { bOK = false; }
				ze = null;
			}
		}
		else
		{
			if (zos != null)
			{
				try { zos.finish(); } catch (Exception e) { bOK = false; }
				try { zos.close(); } catch (Exception e) { bOK = false; }
				try { zos.flush(); } catch (Exception e) { bOK = false; }
				zos = null;
			}
			
			if (bos != null)
			{
				try { bos.close(); } catch (Exception e) { bOK = false; }
				try { bos.flush(); } catch (Exception e) { bOK = false; }
				bos = null;
			}
						
			if (fos != null)
			{
				try { fos.close(); } catch (Exception e) { bOK = false; }
				try { fos.flush(); } catch (Exception e) { bOK = false; }
				fos = null;
			}
		}
		
		return bOK;
	}
	
	/**
	 * Called between backups so getCount starts from zero.
	 */
	public static void reset()
	{
		m_lCount = 0;
	}
	
	/**
	 * Number of files attempted since the last reset.
	 */
	public static long getCount()
	{
		return m_lCount;
	}
}
