package Util;

import Backups.CL_Restore;

import java.io.File;

public class CL_CountRestore
{		
		
		/**
		 * Counts the non-hidden files in a tree. Folders are not counted, a hidden start gives 0,
		 * and a stop gives 0.
		 */
		public static long countAll(File _d)
		{
			long lCount = 0;
			if (_d.isHidden())
				return 0;
			if (CL_Restore.STOP)
				return 0;
			if(_d.isDirectory())
			{
				File[] childs = _d.listFiles();
				// listFiles returns null for a folder that cannot be read, which counts as 0.
				if (childs!=null)
				for(int i=0;i<childs.length;i++)
					if (!childs[i].isHidden())
						lCount = lCount + countAll(childs[i]);
				return lCount;	
			}
			else
				return 1;
		}
		
}
