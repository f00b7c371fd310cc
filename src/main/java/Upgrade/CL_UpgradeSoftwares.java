package Upgrade;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Version held in the downloaded upgrade file.
 */
public class CL_UpgradeSoftwares {

	/** The version read by the last call of versionIsHigher. */
	public static String VERSIONUPGRADE = "";

	/**
	 * Reads the version on the first line of _sPath, such as "2019.2.0", into VERSIONUPGRADE.
	 * @return true when it is higher than _sCurrent, the dot-separated numbers compared as
	 * numbers; false when the file cannot be read.
	 */
	public static boolean versionIsHigher(String _sPath, String _sCurrent) {
		try (BufferedReader in = new BufferedReader(new FileReader(_sPath))) {
			String sLine = in.readLine();
			// Set before the parsing, so it holds the line even when false is returned.
			VERSIONUPGRADE = sLine == null ? "" : sLine.trim();
			String[] upgrade = VERSIONUPGRADE.split("\\.");
			String[] current = _sCurrent.split("\\.");
			for (int i = 0; i < Math.max(upgrade.length, current.length); i++) {
				// Missing parts count as 0, so "2019.2" equals "2019.2.0", and "2019.10" is higher
				// than "2019.9". A part that is not a number gives false.
				long lUpgrade = i < upgrade.length ? Long.parseLong(upgrade[i].trim()) : 0;
				long lCurrent = i < current.length ? Long.parseLong(current[i].trim()) : 0;
				if (lUpgrade != lCurrent) return lUpgrade > lCurrent;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
