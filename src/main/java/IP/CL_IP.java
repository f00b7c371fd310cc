/*
 * Sends licence-related GET requests to a remote HTTP server and scrapes a number from the
 * response body. The counting methods read the reply line by line and find every run of digits
 * wrapped as NNN digits NNN. Each keeps the digits of the last match, so the server's reply format
 * is the contract. Failures inside their try blocks are swallowed, so callers only see the default
 * (9999 or 0) when nothing usable came back. insertIP3 calls getCodeUninstall while building its
 * URL, so an uninstall makes two round trips.
 */
package IP;

import Constants.CL_Constants;

import Util.CL_Mac;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CL_IP implements CL_Constants {

	/**
	 * The prefixes ending in '?' get their query parameters appended directly, while
	 * URL_VERIF_UNINSTALL is requested with no parameters; all three are static but not final.
	 */
	private static String URL_UNINSTALL = "http://www.licence-server.example/IP/desinstallations.aspx?";
	private static String URL_VERIF_UNINSTALL = "http://www.licence-server.example/IP/verifcode.aspx";
	private static String URL_NB_OF_LICENCES_MAX = "http://www.licence-server.example/IP/nbinstallations.aspx?";


	/**
	 * nbOfInstallationsMax - nb of installations max
	 * @param _sUser - the user name
	 * @param _sLicence - the licence
	 * @return the number of installations max
	 */
	public static int nbOfInstallationsMax(String _sUser, String _sLicence) {

		// 9999 is returned when the request fails or when no NNN-wrapped number appears in the
		// reply.
		int result = 9999;
		BufferedReader in = null;

		// The user name is URL-encoded but the licence is appended as is, so it must already be
		// valid inside a query string.
		try {

			// Open the connection
			URL homepage = new URL(URL_NB_OF_LICENCES_MAX + "us=" + URLEncoder.encode(_sUser, "UTF-8") + "&li=" + _sLicence);

			URLConnection myConnection = homepage.openConnection();
			in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
			String inputLine = null;

			// Read the data
			while ((inputLine = in.readLine()) != null) {
				// Example: a line "a NNN12NNN b NNN7NNN" yields 12 and then 7, so result ends as
				// 7; the inner [0-9]+ match strips the markers, and a later line with a match
				// overrides earlier ones.
				Pattern myPattern = Pattern.compile("NNN[0-9]+NNN");
				Matcher myMatcher = myPattern.matcher(inputLine);
				while (myMatcher.find()) {
					Pattern myPattern2 = Pattern.compile("[0-9]+");
					Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
					while (myMatcher2.find()) {
						result = Integer.parseInt(myMatcher2.group());
					}
				}
			}
		} catch (Exception exception) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ioException) {
			}
		}
		return result;
	}


	/**
	 * insertIP - register installation
	 * @param _sUser - the user name
	 * @param _sLicence - the licence
	 * @return the number read from the server, 0 if none
	 */
	public static int insertIP(String _sUser, String _sLicence) {

		// The fallback here is 0 rather than 9999, so a failed request looks the same to callers
		// as a server reply of 0.
		int result = 0;
		BufferedReader in = null;

		// Besides user and licence, the query carries the local OS account name, the host name and
		// the value from CL_Mac.getMacAddress, each URL-encoded; if InetAddress.getLocalHost
		// throws, the broad catch absorbs it and no request is sent.
		try {

			// Open the connection
			URL homepage = new URL(
					"http://www.licence-server.example/IP/installations.aspx?" +
							"us=" + URLEncoder.encode(_sUser, "UTF-8") +
							"&li=" + _sLicence +
							"&un=" + URLEncoder.encode(System.getProperty("user.name"), "UTF-8") +
							"&cn=" + URLEncoder.encode(InetAddress.getLocalHost().getHostName(), "UTF-8") +
							"&nw=" + URLEncoder.encode(CL_Mac.getMacAddress(), "UTF-8"));

			URLConnection myConnection = homepage.openConnection();
			in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
			String inputLine = null;

			// Read the data
			while ((inputLine = in.readLine()) != null) {
				Pattern myPattern = Pattern.compile("NNN[0-9]+NNN");
				Matcher myMatcher = myPattern.matcher(inputLine);
				while (myMatcher.find()) {
					Pattern myPattern2 = Pattern.compile("[0-9]+");
					Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
					while (myMatcher2.find()) {
						result = Integer.parseInt(myMatcher2.group());
					}
				}
			}
		} catch (Exception exception) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ioException) {
			}
		}
		return result;
	}

	/**
	 * insertIP2 - report a licence close to its expiry date
	 * @param _sUser - the user name
	 */
	public static void insertIP2(String _sUser) {

		// The response stream is opened but never read, so only issuing the GET matters here; only
		// MalformedURLException and IOException are caught, so unchecked exceptions reach the
		// caller.
		BufferedReader in = null;

		try {

			// Open the connection
			URL homepage = new URL(
					"http://www.licence-server.example/IP/expires.aspx?" +
							"us=" + URLEncoder.encode(_sUser, "UTF-8"));
			URLConnection myConnection = homepage.openConnection();
			in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));

		} catch (MalformedURLException exception) {
		} catch (IOException exception) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ioException) {
			}
		}
	}

	/**
	 * insertIP3 - register an uninstallation
	 * @param _sUser - the user name
	 * @param _sLicence - the licence
	 * @return the number read from the server, 9999 if none
	 */
	public static int insertIP3(String _sUser, String _sLicence) {

		// Same fallback and parsing as nbOfInstallationsMax, but the request also identifies the
		// machine.
		int result = 9999;
		BufferedReader in = null;

		// getCodeUninstall runs while the URL is being built, before this connection opens, and
		// its result is appended as vc without encoding.
		try {

			// Open the connection
			URL homepage = new URL(URL_UNINSTALL + "us=" + URLEncoder.encode(_sUser, "UTF-8") + "&li=" + _sLicence +
					"&un=" + URLEncoder.encode(System.getProperty("user.name"), "UTF-8") +
					"&cn=" + URLEncoder.encode(InetAddress.getLocalHost().getHostName(), "UTF-8") +
					"&nw=" + URLEncoder.encode(CL_Mac.getMacAddress(), "UTF-8") +
					"&vc=" + getCodeUninstall());

			URLConnection myConnection = homepage.openConnection();
			in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
			String inputLine = null;

			// Read the data
			while ((inputLine = in.readLine()) != null) {
				Pattern myPattern = Pattern.compile("NNN[0-9]+NNN");
				Matcher myMatcher = myPattern.matcher(inputLine);
				while (myMatcher.find()) {
					Pattern myPattern2 = Pattern.compile("[0-9]+");
					Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
					while (myMatcher2.find()) {
						result = Integer.parseInt(myMatcher2.group());
					}
				}
			}
		} catch (Exception exception) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ioException) {
			}
		}
		return result;
	}


	/**
	 * getCodeUninstall - get the uninstall code
	 * @return the result
	 */
	public static String getCodeUninstall() {

		// Remains null if no XXX-wrapped number is read.
		String sResult = null;
		BufferedReader in = null;

		try {

			// Open the connection
			URL homepage = new URL(URL_VERIF_UNINSTALL);
			URLConnection myConnection = homepage.openConnection();
			in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
			String inputLine = null;

			// Read the data
			while ((inputLine = in.readLine()) != null) {

				// This reply uses XXX markers instead of NNN; the last match wins and is kept as
				// text.
				Pattern myPattern = Pattern.compile("XXX[0-9]+XXX");
				Matcher myMatcher = myPattern.matcher(inputLine);

				while (myMatcher.find()) {
					Pattern myPattern2 = Pattern.compile("[0-9]+");
					Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
					while (myMatcher2.find()) {
						sResult = myMatcher2.group();
					}
				}
			}
		} catch (Exception exception) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ioException) {
			}
		}
		// The digits are reduced modulo 58, multiplied by 3 and offset by 31, so the result lies
		// between 31 and 202; for example 100 gives 100 % 58 = 42, then 42 * 3 + 31 = 157.
		return new StringBuilder().append((Long.parseLong(sResult) % 58) * 3 + 31).toString();
	}
}
