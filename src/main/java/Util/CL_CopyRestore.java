/*
 * Copies a backup tree back to a target location, skipping hidden entries and stopping early once
 * CL_Restore.STOP is set. cpDirectoryRestore runs a progress thread around the recursive
 * copyDirectoryRestore. That method creates each folder before walking its children, and sends
 * files through onFileRestore to copyFileRestore. A static counter records how many files were
 * handled and is shared by every restore until reset() is called. Copied files take the source's
 * modification time, so an unchanged file is skipped on the next run unless forced.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CL_CopyRestore   implements CL_Constants
{
		/**
		 * Counts every file handed to onFileRestore, including files skipped as up to date or that
		 * failed to copy.
		 */
		private  static long m_lCount ;
	
		public static void reset()
		{
			m_lCount = 0;
		};
		
	
		public static long getCount() 	{return m_lCount;}
		



		/**
		 * The progress thread is started before the copy and stopped after it, so its label shows
		 * for the whole recursive copy.
		 */
		public static boolean cpDirectoryRestore(CL_Controller _controller,CL_BeanBackup _bb,File in, File out,boolean _bForce)
		{
			boolean ok = false;
			CL_EvalCopyRestoreThread ect = new CL_EvalCopyRestoreThread(_controller,_bb,CL_Translations.translateByID(121,CL_Application.m_sLang)+" : "+_bb.getName());
			ect.startThread();
			ok = copyDirectoryRestore(in,out,_bForce);
			ect.stopThread();
			return ok;
	    }
		
		
		/**
		 * The recursive call sits left of the &&, so a failed child does not short-circuit its
		 * siblings. For example, if the first child fails, bOK turns false, but the second child
		 * is still copied.
		 */
		public static boolean copyDirectoryRestore(File in, File out,boolean _bForce)
		{
			boolean bOK = true;

			// Checked on entry, so after a stop each pending call returns false without touching
			// the disk.
			if (CL_Restore.STOP)
				return false;
		    
			if(in.isDirectory())
			{
				// Creating the target folder first gives the children's output files an existing
				// parent.
				onDirectoryRestore(in,out);
				 File[] childs = in.listFiles();
				 // listFiles returns null for a folder that cannot be read, which is skipped.
				 if (childs!=null)
				 for(int i=0;i<childs.length;i++)
						if (!childs[i].isHidden() && !CL_Restore.STOP)	
							bOK = copyDirectoryRestore(	childs[i],
																		new File(out.getPath() + File.separator + childs[i].getName()),
																		_bForce)
											&&
										bOK;
			}
			else
				bOK = onFileRestore(in,out,_bForce)&&bOK;
		    return bOK;
		}
		
   
		
		public static boolean copyFileRestore(File in, File out,boolean _bForce)
		{
			if (CL_Restore.STOP)
				return false;
			try  
			{
				if (!in.exists())
				{
					CL_LogRestore.write(">>>>>>>>>>>>> "+ CL_Translations.translateByID(16,CL_Application.m_sLang)+" "+in.getPath());
					return false;
				}
				if (out.exists())
				{
					// A file is skipped when the sizes match and the target is not older. Example:
					// source 2048 bytes at time 100, target 2048 bytes at time 120, skipped; a
					// target at time 90 or of a different size is overwritten.
					if (in.length()==out.length() && 
							in.lastModified()<=out.lastModified() && 
							!_bForce)
					{
						CL_LogRestore.write(CL_Translations.translateByID(29,CL_Application.m_sLang)+" "
								+in.getPath()+" "+CL_Translations.translateByID(30,CL_Application.m_sLang)+" "+out.getPath()
								+" - "+CL_Units.cOctets(""+in.length()));
						CL_LogRestore.write(CL_Translations.translateByID(36,CL_Application.m_sLang));
						
					}
					else
					{
						CL_LogRestore.write(CL_Translations.translateByID(29,CL_Application.m_sLang)+" "
								+in.getPath()+" "+CL_Translations.translateByID(30,CL_Application.m_sLang)+" "+out.getPath()
								+" - "+CL_Units.cOctets(""+in.length())
						);
						FileInputStream fis = new FileInputStream(in);
						FileOutputStream fos = new FileOutputStream(out);
						byte[] buf = new byte[1024];
						int i = 0;
						// The loop also ends when either stop flag is set, and the method still
						// reaches the true return.
						while ((i=fis.read(buf)) != -1 && !CL_Save.STOP && !CL_Restore.STOP)
							fos.write(buf, 0, i);
						fis.close();
						fos.close();
						// Copying the source time makes the skip test above match on the next run.
						out.setLastModified(in.lastModified());
					}
				}
				else
				{
					CL_LogRestore.write(CL_Translations.translateByID(29,CL_Application.m_sLang)+" "
							+in.getPath()+" "+CL_Translations.translateByID(30,CL_Application.m_sLang)+" "+out.getPath()
							+" - "+CL_Units.cOctets(""+in.length()));
					FileInputStream fis = new FileInputStream(in);
					FileOutputStream fos = new FileOutputStream(out);
					byte[] buf = new byte[1024];
					int i = 0;
					while ((i=fis.read(buf)) != -1 && !CL_Save.STOP && !CL_Restore.STOP)
						fos.write(buf, 0, i);
					fis.close();
					fos.close();
					out.setLastModified(in.lastModified());
				}
				return true;	
			}
			catch(IOException e) {
				CL_LogRestore.write(">>>>>>>>>>>>> "+e.getMessage());
			return false;
		}
	}
	    public static void onDirectoryRestore(File in, File out)
	    {	
	    	if (!out.exists())
			{
			    out.mkdirs();
				// Only newly created folders get the source time; existing folders keep theirs.
				out.setLastModified(in.lastModified());
			}
	    }
		
	    public static boolean onFileRestore(File in, File out,boolean _bForce)
	    {	
	    	// The counter rises before the copy, so it counts attempts, not successes.
	    	m_lCount++;
	    	boolean bOK = true;
	    	bOK = copyFileRestore(in,out,_bForce)&&bOK;
	    	
	   	return bOK;
	    }
		
}
