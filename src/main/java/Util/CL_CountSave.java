/*
 * Counts the files in a folder tree that a backup would keep, giving the progress threads a total
 * to divide by. countAll starts at a root and passes each non-hidden child to count. count
 * recurses through folders, applies the folder name filters, and leaves each file to onFileCount
 * for the path filters. Every method returns 0 once CL_Save.STOP is set, which cuts the walk
 * short.
 */
package Util;

import Backups.CL_Save;

import java.io.File;

public class CL_CountSave
{
	/**
	 * Unfiltered count: each non-hidden child goes to count with every filter off, so each
	 * non-hidden file below adds 1. Hidden folders are skipped with all their contents.
	 */
	public static long countAll(File _d)
	{
		long lCount = 0;
		if(CL_Save.STOP)
			return 0;
		if(_d.isDirectory())
		{
			File childs[] = _d.listFiles();
			// listFiles returns null for a folder that cannot be read, which counts as 0.
			if (childs != null)
			for (int i = 0; i < childs.length; i++)
			{
				if(childs[i].isHidden())	continue;
				
				lCount += count(childs[i], false, "", false, "", false, "", false, "");
			}
			return lCount;
		}
		// A plain file given as the root counts as 1, without the hidden check that onFileCount
		// applies.
		return 1;
	}

	/**
	 * The folder filters start at the root's children; the root folder's own name is never
	 * compared.
	 */
	public static long countAll(File _d, boolean _bExcludes, String _sExcludes, boolean _bIncludes, String _sIncludes, boolean _bExcludesDossier, String _sExcludesDossier, boolean _bIncludesDossier, String _sIncludesDossier)
	{
		long lCount = 0;
		if(CL_Save.STOP)
			return 0;
		if(_d.isDirectory())
		{
			File childs[] = _d.listFiles();
			if (childs != null)
			for (int i = 0; i < childs.length; i++)
			{
				if(childs[i].isHidden())	continue;
					
				lCount += count(childs[i], _bExcludes, _sExcludes, _bIncludes, _sIncludes, _bExcludesDossier, _sExcludesDossier, _bIncludesDossier, _sIncludesDossier);
			}
		}
		else
			lCount += CL_CountSave.onFileCount(_d, _bExcludes, _sExcludes, _bIncludes, _sIncludes);
		return lCount;
	}

	public static long count(File _d, boolean _bExcludes, String _sExcludes, boolean _bIncludes, String _sIncludes, boolean _bExcludesDossier, String _sExcludesDossier, boolean _bIncludesDossier, String _sIncludesDossier)
	{
		long lCount = 0;
		if(CL_Save.STOP)
			return 0;
		if(_d.isDirectory())
		{
			if(_bExcludesDossier)
			{
				// Entries are separated by ';' and compared to the folder's own name, ignoring
				// case. A match drops the whole subtree. Exclusion is tested before inclusion, so
				// it wins when a name is in both lists.
				String s[] = _sExcludesDossier.split(";");
				for(int i = 0;i < s.length;i++)
				{
					if(_d.getName().toLowerCase().equals(s[i].toLowerCase()))
						return 0;
				}
			}
			
			boolean bIncludeDossier = false;
			if(_bIncludesDossier)
			{
				String s[] = _sIncludesDossier.split(";");
				for(int i = 0;i < s.length;i++)
				{
					if(_d.getName().toLowerCase().equals(s[i].toLowerCase()))
						bIncludeDossier = true;
				}
				// With the include list on, a folder whose name matches no entry adds 0.
				if(!bIncludeDossier)	return 0;
			}

			File childs[] = _d.listFiles();
			if (childs != null)
			for (int i = 0; i < childs.length; i++)
			{
				if(childs[i].isHidden())	continue;
				
				// Below a matching folder the include check is switched off, so nested folders
				// need not match. With includes "src", src/main/a.txt counts, but a top-level
				// folder "main" adds 0.
				if(bIncludeDossier)
					lCount += count(childs[i], _bExcludes, _sExcludes, _bIncludes, _sIncludes, _bExcludesDossier, _sExcludesDossier, false, _sIncludesDossier);
				else
					lCount += count(childs[i], _bExcludes, _sExcludes, _bIncludes, _sIncludes, _bExcludesDossier, _sExcludesDossier, _bIncludesDossier, _sIncludesDossier);
			}
		}
		else
			lCount += CL_CountSave.onFileCount(_d, _bExcludes, _sExcludes, _bIncludes, _sIncludes);
		return lCount;
	}
	
	public static long onFileCount(File _d, boolean _bExcludes, String _sExcludes, boolean _bIncludes, String _sIncludes)
	{
		if(CL_Save.STOP)
			return 0;

		if(_d.isHidden())	return 0;
		
		if(_bExcludes)
		{
			String s[] = _sExcludes.split(";");
			for(int i = 0;i < s.length;i++)
			{
				// Matching is a case-insensitive suffix test on the full path, so entry ".log"
				// drops C:\x\A.LOG, and entry "a.txt" also drops data.txt.
				if(_d.getPath().toLowerCase().endsWith(s[i].toLowerCase()))
					return 0;
			}
		}

		if(_bIncludes)
		{
			boolean bInclude = false;
			String s[] = _sIncludes.split(";");
			for(int i = 0;i < s.length;i++)
			{
				if(_d.getPath().toLowerCase().endsWith(s[i].toLowerCase()))
					bInclude = true;
			}
			// A file counts only if its path ends with at least one include entry.
			if(!bInclude)	return 0;
		}

		return 1;
	}
}
