/*
 * Computes the total byte size of a file or directory tree, filtered by name lists. evalSize
 * recurses into directories, skipping hidden children and any folder that is excluded or not
 * included by the folder-name lists. It hands each file that is not a directory to onFileSize,
 * which applies the suffix lists to the file path. Each list is semicolon-separated, compared
 * case-insensitively, and consulted only when its flag is true.
 */
package Util;

import java.io.File;

public class CL_Size 
{
	public static long evalSize(File _d,boolean _bExcludes,String _sExcludes,boolean _bIncludes,String _sIncludes,boolean _bExcludesDossier,String _sExcludesDossier,boolean _bIncludesDossier,String _sIncludesDossier)
	{
		long lSize=0;
		if (_d.isDirectory())
		{
			if (_bExcludesDossier == true)
			{
				// A folder whose name equals an excluded entry contributes 0 together with
				// everything under it; e.g. "Temp" matches the entry "temp".
				String [] s = _sExcludesDossier.split(";");
				for(int i=0;i<s.length;i++)
				{
					if (_d.getName().toLowerCase().equals(s[i].toLowerCase()))
					{
						return 0;
					}
				}
			}
			if (_bIncludesDossier == true)
			{
				boolean bIncludeDossier=false;
				// The include list is checked at every level, including the starting directory, so
				// a nested folder counts only when its own name is listed too.
				String [] s = _sIncludesDossier.split(";");
				for(int i=0;i<s.length;i++)
				{
					if (_d.getName().toLowerCase().equals(s[i].toLowerCase()))
					{
						bIncludeDossier = true;
					}
				}
				if (bIncludeDossier == false)
				{
					return 0;
				}
			}
			// listFiles returns null when the directory cannot be read, and that directory then
			// counts as 0.
			File[] childs = _d.listFiles();
			if(childs!=null)
			{
				for (int i=0;i<childs.length;i++)
				{
					if(!childs[i].isHidden())
					lSize+=evalSize(childs[i],_bExcludes,_sExcludes,_bIncludes,_sIncludes,_bExcludesDossier,_sExcludesDossier,_bIncludesDossier,_sIncludesDossier);
				}
			}
		}
		else
		{
			lSize=onFileSize(_d,_bExcludes,_sExcludes,_bIncludes,_sIncludes);
		}
		return lSize;
	}
	public static long onFileSize(File _d,boolean _bExcludes,String _sExcludes,boolean _bIncludes,String _sIncludes)
	{
		if (_d.isHidden())
			return 0;
		if (_bExcludes == true)
		{
			String [] s = _sExcludes.split(";");
			for(int i=0;i<s.length;i++)
			{
				// The match is a suffix test on the full path, e.g. the entry ".tmp" excludes
				// "C:\a\b.TMP".
				if (_d.getPath().toLowerCase().endsWith(s[i].toLowerCase()))
				{
					return 0;
				}
			}
		}
		if (_bIncludes == true)
		{
			boolean bInclude=false;
			String [] s = _sIncludes.split(";");
			for(int i=0;i<s.length;i++)
			{
				if (_d.getPath().toLowerCase().endsWith(s[i].toLowerCase()))
				{
					bInclude = true;
				}
			}
			if (bInclude == false)
			{
				return 0;
			}
		}

		return _d.length();
	}
 
}
