package Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copy of one file.
 */
public class CL_FilesCopy
{
	/**
	 * @return true when _to now holds a copy of _from, false on any failure.
	 */
	public static boolean copy(File _from, File _to)
	{
		try {
			// Overwrites _to; a missing _from or an unwritable _to gives false.
			Files.copy(_from.toPath(), _to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
