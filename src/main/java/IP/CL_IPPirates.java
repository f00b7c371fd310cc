/*
 * Checks a user identifier against a blocked-user list that is downloaded on each call. forceTest
 * removes any local copy, fetches the list to XML/CONFIGURATIONS.XML under CL_Path.getDefault with
 * up to three tries, then compares each entry from CL_Pirates.selectAll with the given text. It
 * sets or clears the registry block through CL_Registry and reports matches with CL_IP.insertIP.
 */
package IP;

import Application.Model.CL_Pirates;

import Bean.CL_BeanPirate;

import Constants.CL_Constants;

import Licence.CL_Registry;

import Upgrade.CL_HTTPGetFile;

import Util.CL_Path;

import java.io.File;
import java.util.ArrayList;

public class CL_IPPirates implements CL_Constants {

	/**
	 * forceTest
	 *
	 * @param _sText text to verify
	 * @return 0 if not a pirate, 1 if the list could not be downloaded, 2 if a pirate was found
	 */
	public static int forceTest(String _sText) {
		// Deleting the old copy first means a failed download cannot leave a stale list behind to
		// be matched.
		if ((new File(CL_Path.getDefault() + "XML/CONFIGURATIONS.XML")).exists()) {
			(new File(CL_Path.getDefault() + "XML/CONFIGURATIONS.XML")).delete();
		}	
		// First download the file
		boolean bOK = false;
		int iCount = 0;
		// The 5 s sleep follows every attempt, including a successful one, so the call blocks for
		// at least 5 s and up to 15 s plus download time.
		while (!bOK && iCount < 3) {
			bOK = CL_HTTPGetFile.getFile("http://www.licence-server.example/PIRATES/EBPIRATES.XML", CL_Path.getDefault() + "XML/CONFIGURATIONS.XML");
			iCount = iCount + 1;
			try {Thread.sleep(5000);} catch (InterruptedException e) {}
		}
		if (!bOK) {
			if ((new File(CL_Path.getDefault() + "XML/CONFIGURATIONS.XML")).exists()) {
				(new File(CL_Path.getDefault() + "XML/CONFIGURATIONS.XML")).delete();
			}	
			return 1;
		} else {
			// From here bOK means "no match found"; each matching entry blocks and reports again,
			// so duplicate list entries send duplicate reports.
			ArrayList<CL_BeanPirate> alPirates = CL_Pirates.selectAll();
			for (int i = 0; i < alPirates.size(); i++) {
				if (alPirates.get(i).getUser().equals(_sText)) {
					CL_Registry.blockPirate();
					CL_IP.insertIP(_sText, "PIRATE");
					bOK = false;
				}
			}
			// The block is cleared only when the list was downloaded and no entry matched.
			if (bOK) {
				CL_Registry.unblockPirate();
				return 0;
			} else {
				CL_Registry.blockPirate();
				return 2;
			}
		}
	}
}
