/*
 * Checks for a newer release in the background and, if the user agrees, downloads and opens an
 * installer and then ends the application. The constructor stores the mode, deletes a
 * configuration XML file if one exists, and starts the thread itself. run downloads a version
 * descriptor to PATH_UPGRADE and compares it with VERSION through CL_UpgradeSoftwares. On a newer
 * version and a yes answer, it picks a Windows installer or a jar from os.name, stores the new
 * version as AUTOMATICVERSION and opens the file with Desktop. If the descriptor cannot be
 * fetched, nothing is shown.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants {

	/**
	 * When true, the "no newer version" dialog is suppressed, so background checks stay silent and
	 * only manual checks report.
	 */
	boolean isAutomatic = false;
	String URL_AUTO_UPGRADE_WIN = "http://www.vendor-downloads.example/downloads/" + "EasyBackup".toLowerCase() + "_win32_setup.exe";
	/**
	 * Each URL is paired with a local path under the default folder's Upgrade directory that uses
	 * the same file name.
	 */
	String PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault() + "Upgrade/" + "EasyBackup".toLowerCase() + "_win32_setup.exe";
	String URL_AUTO_UPGRADE_OTHER = "http://www.vendor-downloads.example/downloads/java_" + "EasyBackup".toLowerCase() + "_install.jar";
	String PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault() + "Upgrade/java_" + "EasyBackup".toLowerCase() + "_install.jar";

	public CL_AutomaticUpgradeThread(boolean _isAutomatic) {
		isAutomatic = _isAutomatic;
		if (new File(CL_Path.getDefault() + "XML/CONFIGURATIONS.XML").exists()) {
			new File(CL_Path.getDefault() + "XML/CONFIGURATIONS.XML").delete();
		}
		// The thread starts itself here, so callers must not call start() again; a second start
		// throws IllegalThreadStateException.
		start();
	}

	public void run() {


		// A false result ends run without any message, even for a manual check.
		if (CL_HTTPGetFile.getFile("http://www.vendor-updates.example/UPGRADE/easybackup.txt", PATH_UPGRADE)) {
			if (CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE, VERSION)) {
				int n = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_Translations.translateByID(111, CL_Application.m_sLang), "EasyBackup " + CL_UpgradeSoftwares.VERSIONUPGRADE, JOptionPane.YES_NO_OPTION);
				if (n == JOptionPane.YES_OPTION) {
					// Any os.name containing "win" in lower case gets the setup executable, and
					// every other system gets the jar.
					if (System.getProperty("os.name").toLowerCase().contains("win")) {

						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN, PATH_AUTO_UPGRADE_WIN)) {
							// The version is recorded before the installer is opened, so it is
							// stored even if opening fails or is unsupported.
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							try {
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								// The exit runs whether or not the file could be opened, so after
								// a successful download the application always closes.
								System.exit(0);
							} catch (Exception e) {
							}
						}
					} else {
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER, PATH_AUTO_UPGRADE_OTHER)) {
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							try {
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								System.exit(0);
							} catch (Exception e) {
							}
						}
					}
				}
			} else {
				// Reached when the descriptor was fetched but its version is not higher than
				// VERSION.
				if (!isAutomatic) {
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(113, CL_Application.m_sLang)), "EasyBackup", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
