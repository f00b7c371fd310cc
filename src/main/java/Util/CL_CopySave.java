/*
 * Copies source folders and files into a backup target, filtering by semicolon-separated folder
 * names and file endings, all compared case-insensitively. cpDirectoryFilesSave copies only the
 * files directly inside a folder, while cpDirectorySave walks the whole tree through
 * copyDirectorySave. Both run a CL_EvalCopySaveThread progress thread around the copy. Files pass
 * onFileSave's extension filters before copyFileSave writes them. The static file and byte
 * counters are shared across runs until reset() is called. CL_Save.m_hasOneNew is set whenever a
 * file is actually written. A pair whose source and target both lie under ./Temp is skipped, and
 * setting CL_Save.STOP ends the walk early.
 */
package Util;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Backups.CL_Restore;
import Backups.CL_Save;

import Bean.CL_BeanBackup;

import Constants.CL_Constants;

import Logs.CL_LogSave;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CL_CopySave   implements CL_Constants
{
		/**
		 * Both counters grow in copyFileSave once the source exists, so files skipped as up to
		 * date still add to the count and to the byte total.
		 */
		private  static long m_lCount ;
		private  static long m_lLenght ;
	
		public static void reset()
		{
			m_lCount = 0;
			m_lLenght = 0;
		};
		
	
		public static long getCount() 	{return m_lCount;}
		public static long getLenght() 	{return m_lLenght;}
		

		/**
		 * The progress label's text depends on _bForce; the copy itself is delegated unchanged.
		 */
		public static boolean cpDirectoryFilesSave(CL_Controller _controller,CL_BeanBackup _bb,
					File in, File out,
				boolean _bForce,
				boolean _bExtensionsExclues,String _sExtensionsExclues,
				boolean _bExtensionIncluses,String _sExtensionsIncluses)
		{
			boolean ok = false;
			if (CL_Save.STOP)
				return false;
			CL_EvalCopySaveThread ect = null;
			if (_bForce)
				ect = new CL_EvalCopySaveThread(_controller,_bb,CL_Translations.translateByID(84,CL_Application.m_sLang)+" : "+_bb.getName());
			else
				ect = new CL_EvalCopySaveThread(_controller,_bb,CL_Translations.translateByID(120,CL_Application.m_sLang)+" : "+_bb.getName());
			ect.startThread();
			ok = copyDirectoryFilesSave(_controller,_bb,in,out,_bForce,_bExtensionsExclues,_sExtensionsExclues,_bExtensionIncluses,_sExtensionsIncluses);
			ect.stopThread();
			return ok;
	    }
		

		/**
		 * Subfolders are ignored, and no target folder is created here, so out must already exist;
		 * otherwise each FileOutputStream throws and the method returns false.
		 */
		public static boolean copyDirectoryFilesSave(CL_Controller _controller,CL_BeanBackup _bb,
				File in, File out,
				boolean _bForce,
				boolean _bExtensionsExclues,String _sExtensionsExclues,
				boolean _bExtensionIncluses,String _sExtensionsIncluses)
		{
			boolean bOK = true;
			if (CL_Save.STOP)
				return false;
				
			File[] childs = in.listFiles();
			// listFiles returns null for a folder that cannot be read, skipped as in copyDirectorySave.
			if (childs==null) return bOK;
			// The recursive call stays left of the &&, so one failed file does not stop the copy
			// of the rest.
			for(int i=0;i<childs.length;i++)
				if (!childs[i].isHidden() && 
						!CL_Save.STOP && 
						childs[i].isFile())
					bOK = onFileSave(	childs[i],
																new File(out.getPath() + File.separator + childs[i].getName()),
																_bForce,
																_bExtensionsExclues,_sExtensionsExclues,
																_bExtensionIncluses,_sExtensionsIncluses)
									&&
									bOK;
		    return bOK;
		}
		
		
		public static boolean cpDirectorySave(CL_Controller _controller,CL_BeanBackup _bb,
				File in, File out,
				boolean _bForce,
				boolean _bExtensionsExclues,String _sExtensionsExclues,
				boolean _bExtensionIncluses,String _sExtensionsIncluses,
				boolean _bExclusionExclues,String _sExclusionsExclues,
				boolean _bInclusionIncluses,String _sInclusionsIncluses)
		{
			boolean ok = false;
			if (CL_Save.STOP)
				return false;
			CL_EvalCopySaveThread ect = null;
			if (_bForce)
				ect = new CL_EvalCopySaveThread(_controller,_bb,CL_Translations.translateByID(84,CL_Application.m_sLang)+" : "+_bb.getName());
			else
				ect = new CL_EvalCopySaveThread(_controller,_bb,CL_Translations.translateByID(120,CL_Application.m_sLang)+" : "+_bb.getName());
			ect.startThread();
			// The folder tests apply to the entries inside the source, as CL_CountSave.countAll does.
			onDirectorySaveIn(in,out);
			// Starting at true means an empty or unreadable source returns success.
			ok = true;
			File[] childs = in.listFiles();
			if (childs!=null)
				for(int j=0;j<childs.length;j++)
					if (!childs[j].isHidden() && !CL_Save.STOP)
						ok = copyDirectorySave(childs[j],new File(out.getPath() + File.separator + childs[j].getName()),_bForce,
					_bExtensionsExclues,_sExtensionsExclues,
					_bExtensionIncluses,_sExtensionsIncluses,
					
					_bExclusionExclues,_sExclusionsExclues,
					_bInclusionIncluses,_sInclusionsIncluses) && ok;
			ect.stopThread();
			return ok;
	    }
		

		public static boolean copyDirectorySave(File in, File out,boolean _bForce,
				boolean _bTypeExclues,String _sTypeExclus,
				boolean _bTypeInclues,String _sTypeInclus,
				boolean _bExclusionExclues,String _sExclusionsExclues,
				boolean _bInclusionIncluses,String _sInclusionsIncluses)
		{
			boolean bOK = true;
			if (CL_Save.STOP)
				return false;
			// If in equals a file-system root such as / or C:\, its children are walked directly,
			// with no target folder created and no folder-name test applied to the root itself.
			File[] roots = File.listRoots();
			boolean isRoot = false;
			for (int i=0;i<roots.length;i++)
				if (in.equals(roots[i]))
					isRoot = true;
			
			if (isRoot)			
			{
				File[] childs = in.listFiles();
				if (childs==null) return bOK;
				for(int j=0;j<childs.length;j++)
					if ( !childs[j].isHidden() && 
							!CL_Save.STOP )
						bOK = copyDirectorySave(	childs[j],new File(out.getPath() + File.separator + childs[j].getName()),
										_bForce,
										_bTypeExclues,_sTypeExclus,
										_bTypeInclues,_sTypeInclus,
										_bExclusionExclues,_sExclusionsExclues,
										_bInclusionIncluses,_sInclusionsIncluses)
										&&
										bOK;
				return bOK;
			}
			else
			{
			    if(in.isDirectory())
			    {
			    	boolean bExclure = false;
			    	// Names must match exactly, ignoring case. Example: with "temp;cache", a
			    	// folder named "Cache" is excluded, but "cache2" is not.
			    	if (_bExclusionExclues)
			    	{
						String[] s = _sExclusionsExclues.split(";");
						for (int j=0;j<s.length;j++)
						{
							if  (in.getName().toLowerCase().equals(s[j].toLowerCase()))
								bExclure = true;
						}
			    	}
			    	// An excluded folder returns true, so leaving it out never counts as a
			    	// failure.
			    	if (bExclure)
			    		return true;

			    	boolean bInclure = false;
			    	// With inclusion on, a folder not named in the list is skipped whole and its
			    	// subfolders are never searched. Example: with "Docs", a child Music is
			    	// skipped even if it holds its own Docs.
			    	if (_bInclusionIncluses)
			    	{
			    		bInclure = false;
						String[] s = _sInclusionsIncluses.split(";");
						for (int j=0;j<s.length;j++)
						{
							if  (in.getName().toLowerCase().equals(s[j].toLowerCase()))
								bInclure = true;
						}
						if (!bInclure)
							return true;
			    	}
			    	if (bInclure)
			    	{
			    		onDirectorySaveIn(in,out);
				    	File[] childs = in.listFiles();
				    	if (childs==null)return bOK;
						for(int j=0;j<childs.length;j++)
						{
						    if (!childs[j].isHidden() && !CL_Save.STOP )
							{
						    	if (bInclure)
						    	{
						    		// Inclusion is passed as false, so everything under a matched
						    		// folder is copied, still subject to the folder exclusions and
						    		// the extension filters.
						    		bOK = copyDirectorySave(	childs[j],
						    				new File(out.getPath() + File.separator + childs[j].getName()),
						    				_bForce,
						    				_bTypeExclues,_sTypeExclus,
						    				_bTypeInclues,_sTypeInclus,
						    				_bExclusionExclues,_sExclusionsExclues,
						    				false,_sInclusionsIncluses)
									&&
									bOK;
						    	}
						    	else
						    	{
						    		bOK = copyDirectorySave(	childs[j],
						    				new File(out.getPath() + File.separator + childs[j].getName()),
						    				_bForce,
						    				_bTypeExclues,_sTypeExclus,
						    				_bTypeInclues,_sTypeInclus,
						    				_bExclusionExclues,_sExclusionsExclues,
						    				_bInclusionIncluses,_sInclusionsIncluses)
									&&
									bOK;
						    	}
							}
						}
			    		return bOK;
			    	}
			    	// Reached when inclusion is off and the folder was not excluded, so its
			    	// contents are copied unfiltered by folder name.
			    	onDirectorySaveIn(in,out);
			    	File[] childs = in.listFiles();
					if (childs!=null)
						for(int j=0;j<childs.length;j++)
							if (!childs[j].isHidden() &&
									!CL_Save.STOP)
							bOK = copyDirectorySave(	childs[j],
								new File(out.getPath() + File.separator + childs[j].getName()),
								_bForce,
								_bTypeExclues,_sTypeExclus,
								_bTypeInclues,_sTypeInclus,
								_bExclusionExclues,_sExclusionsExclues,
								_bInclusionIncluses,_sInclusionsIncluses)
								&&
								bOK;
			    }
			    else
			    {
					// Anything that is not a directory is treated as a file and goes through the
					// extension filters.
					bOK = onFileSave(	in,out,_bForce,
							_bTypeExclues,_sTypeExclus,
							_bTypeInclues,_sTypeInclus)
									&&
								bOK;
			    }
			}
		    return bOK;
		}
		public static boolean copyFileSave(File in, File out,boolean _bForce)
		{
			if (CL_Save.STOP)
				return false;	
			try  
			{
				if (!in.exists())
				{
					CL_LogSave.write(">>>>>>>>>>>>> "+ CL_Translations.translateByID(16,CL_Application.m_sLang)+" "+in.getPath());
					return false;
				}
				// Counted before the up-to-date test, so the totals include skipped files.
				m_lLenght = in.length() + m_lLenght;
				m_lCount++;
				if (out.exists())
				{
					// The skip rule matches the restore copy: same size and a target no older than
					// the source, unless forced.
					if (in.length()==out.length() && 
							in.lastModified()<=out.lastModified() && 
							!_bForce)
					{
						CL_LogSave.write(CL_Translations.translateByID(29,CL_Application.m_sLang)+" "
								+in.getPath()+" "+CL_Translations.translateByID(30,CL_Application.m_sLang)+" "+out.getPath()
								+" - "+CL_Units.cOctets(""+in.length()));
						CL_LogSave.write(CL_Translations.translateByID(36,CL_Application.m_sLang));
						
					}
					else
					{
						// Set only on paths that actually write, so it tells whether this run
						// produced any new or changed file.
						CL_Save.m_hasOneNew = true;
						CL_LogSave.write(CL_Translations.translateByID(29,CL_Application.m_sLang)+" "
								+in.getPath()+" "+CL_Translations.translateByID(30,CL_Application.m_sLang)+" "+out.getPath()
								+" - "+CL_Units.cOctets(""+in.length())
						);
						FileInputStream fis = new FileInputStream(in);
						FileOutputStream fos = new FileOutputStream(out);
						byte[] buf = new byte[1024];
						int i = 0;
						while ((i=fis.read(buf)) != -1 && !CL_Save.STOP && !CL_Restore.STOP)
							fos.write(buf, 0, i);
						fis.close();
						fos.close();
						// The source time on the copy lets the size-and-time test skip it on the
						// next run.
						out.setLastModified(in.lastModified());
					}
				}
				else
				{
					CL_Save.m_hasOneNew = true;
					CL_LogSave.write(CL_Translations.translateByID(29,CL_Application.m_sLang)+" "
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
				CL_LogSave.write(">>>>>>>>>>>>> "+e.getMessage());
			return false;
		}
	}
	    public static void onDirectorySaveIn(File in, File out)
	    {	
	    	if (CL_Save.STOP)
				return;		
	    	try {
	    		// Both paths are made canonical, given forward slashes and lower-cased, then
	    		// compared as prefixes of ./Temp resolved from the working directory. Example:
	    		// from /app, a source under /app/Temp/a and a target under /app/Temp/b create
	    		// nothing. If resolving a path throws, the folder is created as usual.
	    		if (out.getCanonicalPath().replace("\\", "/").toLowerCase().startsWith((new File("./Temp")).getCanonicalPath().replace("\\", "/").toLowerCase())
	    				&&
	    				in.getCanonicalPath().replace("\\", "/").toLowerCase().startsWith((new File("./Temp")).getCanonicalPath().replace("\\", "/").toLowerCase()))
	    			return;
			} catch (IOException e) {
			}
			if (!out.exists())
			{
			    out.mkdirs();
				out.setLastModified(in.lastModified());
			}
	    }
	    public static boolean onFileSave(File in, File out,boolean _bForce,
				boolean _bExtensionsExclues,String _sExtensionsExclues,
				boolean _bExtensionIncluses,String _sExtensionsIncluses)
	    {
	    	if (CL_Save.STOP)
				return false;	
	    	try {
	    		// A file under the same ./Temp rule returns true, so the skip is not reported as a
	    		// failure.
	    		if (out.getCanonicalPath().replace("\\", "/").toLowerCase().startsWith((new File("./Temp")).getCanonicalPath().replace("\\", "/").toLowerCase())
	    				&&
	    				in.getCanonicalPath().replace("\\", "/").toLowerCase().startsWith((new File("./Temp")).getCanonicalPath().replace("\\", "/").toLowerCase()))
	    			return true;
			} catch (IOException e) {
			}
			// Exclusion checks the end of the file name, so ".log" excludes "Run.LOG". Any
			// exclusion match returns true before the inclusion test runs.
			if (_bExtensionsExclues)
			{
				String[] s = _sExtensionsExclues.split(";");
				for (int i=0;i<s.length;i++)
					if (in.getName().toLowerCase().endsWith(s[i].toLowerCase()))
						return true;
			}
			// Inclusion checks the end of the full path. Example: with ".doc;.pdf", "a.PDF" is
			// copied, and "a.txt" returns true without being copied.
			if (_bExtensionIncluses)
			{
				boolean bInclure = false;
				String[] s = _sExtensionsIncluses.split(";");
				for (int i=0;i<s.length;i++)
					if (in.getPath().toLowerCase().endsWith(s[i].toLowerCase()))
						bInclure = true;
				if (!bInclure)
					return true;
			}
			boolean bOK = true;
	    	bOK = copyFileSave(in,out,_bForce)&&bOK;
	    	return bOK;
	    }
}
