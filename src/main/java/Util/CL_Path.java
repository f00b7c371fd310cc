package Util;

import Application.CL_Application;

import java.io.File;

/**
 * Gives the install folder of the application.
 */
public class CL_Path
{
	/**
	 * @return the install folder (the working directory or the -p= option), always ending with a
	 * file separator, so callers append "XML/..." or "Images/..." directly.
	 */
	public static String getDefault()
	{
		String sPath = CL_Application.DEFAULT_JAR;
		// A "/" is accepted on Windows too; "C:\EB" becomes "C:\EB\".
		if (!sPath.endsWith("/") && !sPath.endsWith(File.separator))
			sPath = sPath + File.separator;
		return sPath;
	}
}
