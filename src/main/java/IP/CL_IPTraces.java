package IP;

import Constants.CL_Constants;

import Util.CL_Mac;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reports of a registered copy to the licence server, in the manner of CL_IP.
 */
public class CL_IPTraces implements CL_Constants {

	/**
	 * Sends the query and reads the number the server writes between NNN markers.
	 * @return that number, or _iDefault when the server cannot be read or writes none.
	 */
	private static int query(String _sUrl, int _iDefault) {
		int result = _iDefault;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new URL(_sUrl).openConnection().getInputStream()));
			String inputLine = null;
			while ((inputLine = in.readLine()) != null) {
				// Every match on every line is read, so the last number the server writes wins.
				Matcher myMatcher = Pattern.compile("NNN([0-9]+)NNN").matcher(inputLine);
				while (myMatcher.find()) {
					// A number too large for an int throws, which ends the reading and keeps the
					// number found before it.
					result = Integer.parseInt(myMatcher.group(1));
				}
			}
		} catch (Exception exception) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * insertTrace - report a start of a registered copy
	 * @param _sUser - the user name
	 * @param _sLicence - the licence
	 */
	public static void insertTrace(String _sUser, String _sLicence) {
		try {
			// The answer is ignored; the MAC address part is "" when the machine has none.
			query(URL_INSTALLED + "us=" + URLEncoder.encode(_sUser, "UTF-8") + "&li=" + URLEncoder.encode(_sLicence, "UTF-8")
					+ "&nw=" + URLEncoder.encode(CL_Mac.getMacAddress(), "UTF-8") + "&tr=1", 0);
		} catch (Exception e) {
		}
	}

	/**
	 * isExpired - ask the licence server whether the licence has expired
	 * @param _sUser - the user name
	 * @return false only when the server answers 0; an unreachable or refusing server counts as
	 * expired.
	 */
	public static boolean isExpired(String _sUser) {
		try {
			return query(URL_EXPIRES + "us=" + URLEncoder.encode(_sUser, "UTF-8") + "&ex=1", 1) != 0;
		} catch (Exception e) {
			return true;
		}
	}
}
