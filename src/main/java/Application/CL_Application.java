/*
 * Starts the desktop application. main reads the command-line flags into static fields and then
 * calls initialize. initialize checks that the install marker file exists and merges any XML files
 * staged in XMLNEW into XML. It then applies the chosen look and feel and runs a date-driven check
 * through CL_IPPirates that can end the process. Next it shows the splash screen and may start an
 * upgrade thread, then hands over to start, either directly or through the first-start language
 * dialog. start needs a system tray, then creates the shared controller and starts the licence
 * dialog. The public static fields act as global state.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Backups3;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;
import Application.Model.CL_Translations;

import Bean.CL_BeanBackup;
import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import IP.CL_IPPirates;
import IP.CL_IPTraces;

import Licence.CL_LicenceDialog;
import Licence.CL_Registry;
import Licence.CL_RegistryUser;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_FilesCopy;
import Util.CL_Path;

import java.awt.SystemTray;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * La classe principale de l'application.
 * <p>
 * Elle instantie le splash screen, le controleur, les parametres de l'application.
 *
 */
public class CL_Application implements CL_Constants {
	/** Le controleur principal. */
	public static CL_Controller m_controller = null;
	
	/** true si c'est le premier lancement. */
	public static boolean m_bFirst = false;
	
	/** le langage choisi pour l'application. */
	public static String m_sLang = null;
	/**
	 * Filled from the STYLE parameter in initialize; its value selects the look and feel, and
	 * "NO_STYLE" also enables the periodic check block.
	 */
	public static String m_sStyle = null;

	/**
	 * Defaults to the working directory; main overwrites it with the value of a -p= argument
	 * before initialize runs.
	 */
	public static String DEFAULT_JAR = System.getProperty("user.dir");
    
    /**
     * Set only by the -shutdown argument in main.
     */
    public static boolean m_bShutdown = false;
    public static boolean m_bLogout = false;

    /**
     * Parsed from -t= with Float.parseFloat, so a malformed value throws from main before
     * initialize is ever reached.
     */
    public static float m_fTempo = 0.0f;

    /**
	 * Initialise, cree et lance l'application.<br>
	 * Instancie le controleur.<br><br>
	 * Verifie que les fichiers XML sont accessibles.<br>
	 */
	public void initialize() {
		try {
			// A missing marker file, or any exception while building the path, shows the same
			// command-line usage dialog and exits with status 0.
			if (!new File(CL_Path.getDefault()+"XML/EASYBACKUP.HERE").exists()) {
				JOptionPane.showMessageDialog(null, 
						"java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"easybackup.jar'"
						+ " '$INSTALL_PATH"+File.separator+"src"+File.separator+"'",
						"EasyBackup",
						JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, 
					"java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"easybackup.jar'"
					+ " '$INSTALL_PATH"+File.separator+"src"+File.separator+"'",
					"EasyBackup",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

		// Both makeBak calls run before any file under XML is overwritten by the merges below.
		CL_Backups.makeBak();
		CL_Parameters.makeBak();

		// A BACKUPS3.XML left over from an earlier run is removed, so the merge starts from a
		// fresh copy of the staged file.
		if (new File(CL_Path.getDefault()+"XML/BACKUPS3.XML").exists()) {
			new File(CL_Path.getDefault()+"XML/BACKUPS3.XML").delete();
		}
		
		// If both a staged and a current backups file exist, the staged file is copied to
		// BACKUPS3.XML and filled with the current records, and the result is copied over
		// BACKUPS.XML. If only the staged file exists, it is copied in as is.
		if (new File(CL_Path.getDefault()+"XMLNEW/BACKUPS.XML").exists()) {
			if (new File(CL_Path.getDefault()+"XML/BACKUPS.XML").exists()) {
				CL_FilesCopy.copy(new File(CL_Path.getDefault()+"XMLNEW/BACKUPS.XML"),
						new File(CL_Path.getDefault()+"XML/BACKUPS3.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/BACKUPS.XML").delete();

				ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();

				// Converts boolean fail flags case-insensitively: "false" becomes "1" and "true"
				// becomes "3". Any other value, such as an already converted "1", is kept. The
				// true test runs after the false test has rewritten the value, so "false" never
				// reaches "3".
				for (int i=0; i<al.size(); i++) {
					if (al.get(i).getSaveFailLastExecution().toLowerCase().equals("false")) {
						al.get(i).setSaveFailLastExecution("1");
					}
					if (al.get(i).getSaveFailLastExecution().toLowerCase().equals("true")) {
						al.get(i).setSaveFailLastExecution("3");
					}
					if (al.get(i).getReplaceFailLastExecution().toLowerCase().equals("false")) {
						al.get(i).setReplaceFailLastExecution("1");
					}
					if (al.get(i).getReplaceFailLastExecution().toLowerCase().equals("true")) {
						al.get(i).setReplaceFailLastExecution("3");
					}
					if (al.get(i).getRestoreFailLastExecution().toLowerCase().equals("false")) {
						al.get(i).setRestoreFailLastExecution("1");
					}
					if (al.get(i).getRestoreFailLastExecution().toLowerCase().equals("true")) {
						al.get(i).setRestoreFailLastExecution("3");
					}
					CL_Backups3.addRecord(al.get(i));
				}

				CL_FilesCopy.copy(new File(CL_Path.getDefault()+"XML/BACKUPS3.XML"),
						new File(CL_Path.getDefault()+"XML/BACKUPS.XML"));
			} else {
				CL_FilesCopy.copy(new File(CL_Path.getDefault()+"XMLNEW/BACKUPS.XML"),
						new File(CL_Path.getDefault()+"XML/BACKUPS.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/BACKUPS.XML").delete();
			}
		}

		// Parameters are merged the same way as backups, but each current name/value pair is
		// written into the staged copy through updateRecord instead of being added as a record.
		if (new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").exists()) {
			new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").delete();
		}

		if (new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").exists()) {
			if (new File(CL_Path.getDefault()+"XML/PARAMETERS.XML").exists()) {
				CL_FilesCopy.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"),
						new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();

				ArrayList<CL_BeanParameter> al = CL_Parameters.selectAll();

				for (int i=0; i<al.size(); i++) {
					CL_Parameters3.updateRecord(al.get(i).getName(), al.get(i).getValue());
				}

				CL_FilesCopy.copy(new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"),
						new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
			} else {
				CL_FilesCopy.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"),
						new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
			}
		}
		
		// A staged licence is copied only when no licence exists yet, so an existing one is never
		// replaced.
		if (!new File(CL_Path.getDefault()+"XML/LICENCE.XML").exists()
				&&
				new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").exists()) {
					CL_FilesCopy.copy(new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML"),
							new File(CL_Path.getDefault()+"XML/LICENCE.XML"));
		}

		// The existence of the XMLNEW directory marks the first start after files were staged. The
		// block normalises BASE and then deletes the staged leftovers and the directory itself.
		if (new File(CL_Path.getDefault()+"XMLNEW").exists()) {
			String sBase = CL_Parameters.get("BASE");
			// A BASE that begins with "20" is in the same yyyyMMdd form parsed further down, so it
			// is encoded with cr. The next test still works on the original sBase value, not on
			// the value just stored.
			if (sBase.startsWith("20")) {
				CL_Parameters.set("BASE", CL_Crypto.cr(sBase, 29));
			}

			if (CL_Crypto.decr2(sBase, 29).startsWith("20")) {
				CL_Parameters.set("BASE", CL_Crypto.cr(CL_Crypto.decr2(sBase, 29), 29));
			}

			new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW").delete();

			if (new File(CL_Path.getDefault()+"advertising.jar").exists()) {
				new File(CL_Path.getDefault()+"advertising.jar").delete();
			}
			new File(CL_Path.getDefault()+"XML/CONFIGURATIONS.XML").delete();
		}

		// A trace is recorded only when a registered user name is present.
		if (!CL_RegistryUser.getName().equals("")) {
			CL_IPTraces.insertTrace(CL_RegistryUser.getName(), CL_RegistryUser.getLicence());
		}


		m_sLang = CL_Parameters.get("LANG");
		m_sStyle = CL_Parameters.get("STYLE");
		// Each recognised style loads the matching Swing look-and-feel class by name. A load
		// failure is printed and the default look and feel stays. "Java" instead turns on
		// decorated frames and dialogs.
		if (m_sStyle.equals("Windows")) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		} else if (m_sStyle.equals("Motif")) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		} else if (m_sStyle.equals("GTK")) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		} else if (m_sStyle.equals("MacOS")) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.macos.MacOsLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		} else if (m_sStyle.equals("Kunststoff")) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.kunststoff.KunststoffLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		} else if (m_sStyle.equals("Java")) {
			JFrame.setDefaultLookAndFeelDecorated(true);
			JDialog.setDefaultLookAndFeelDecorated(true);
		}
		
		if (m_sStyle.equals("NO_STYLE")) {
			try {
				// cal holds the current date and cal2 the date decoded from BASE.
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());

				Calendar cal2 = Calendar.getInstance();

				// A decoded BASE shorter than 7 characters cannot be a yyyyMMdd date, so it is
				// reset to "20090101" before parsing.
				if (CL_Crypto.decr(CL_Parameters.get("BASE"), 29).length()<7) {
					CL_Parameters.set("BASE", CL_Crypto.cr("20090101", 29));
				}

				cal2.setTime(DATEFORMATyyyyMMdd.parse(CL_Crypto.decr(CL_Parameters.get("BASE"), 29)));

				// && binds tighter than ||, so the first branch runs when HTTP is not blocked and
				// either the month equals BASE's month or the current month is not 3, 6, 9 or 12.
				// Example: in June with BASE in March, neither part holds, so the else branch
				// always runs the test.
				if (!CL_Registry.isBlockHTTP() && ((cal.get(Calendar.MONTH)+1 == cal2.get(Calendar.MONTH)+1)
				        			|| cal.get(Calendar.MONTH)+1 != 3
				        			&& cal.get(Calendar.MONTH)+1 != 6
				        			&& cal.get(Calendar.MONTH)+1 != 9
				        			&& cal.get(Calendar.MONTH)+1 != 12)) {
					// In this branch the test is skipped while BASE's day is 1. A successful test
					// writes day 01 below, so later starts in the same period skip it.
					if (cal2.get(Calendar.DAY_OF_MONTH) != 1) {
						int result = CL_IPPirates.forceTest(CL_RegistryUser.getName());
						if (result == 0) {
							CL_Registry.unblockHTTP();

							// Adds 90 days and rounds the month up to the next of 3, 6, 9 or 12.
							// Example: mid-January plus 90 days lands in mid-April, month 4
							// becomes 6, and BASE becomes yyyy0601 for cal2's year.
							cal2.add(Calendar.DAY_OF_YEAR, 90);
							int iMonth = cal2.get(Calendar.MONTH)+1;
							if (iMonth == 1) iMonth = 3;
							if (iMonth == 2) iMonth = 3;
							if (iMonth == 4) iMonth = 6;
							if (iMonth == 5) iMonth = 6;
							if (iMonth == 7) iMonth = 9;
							if (iMonth == 8) iMonth = 9;
							if (iMonth == 10) iMonth = 12;
							if (iMonth == 11) iMonth = 12;

							// Months below 10 get a leading zero to keep the yyyyMMdd layout that
							// the parse above expects.
							if (iMonth < 10) {
								CL_Parameters.set("BASE", CL_Crypto.cr(cal2.get(Calendar.YEAR)+""+"0"+iMonth+"01", 29));
							} else {
								CL_Parameters.set("BASE", CL_Crypto.cr(cal2.get(Calendar.YEAR)+""+iMonth+"01", 29));
							}
						} else if (result == 1) {
							CL_Registry.blockHTTP();
							JOptionPane.showMessageDialog(null, 
									CL_AWT.createLabel(CL_Translations.translateByID(139, m_sLang)), 
									"EasyBackup", 
									JOptionPane.INFORMATION_MESSAGE);
							System.exit(0);
						} else if (result == 2) {
							CL_Parameters.set("TRYS", "true");
						}
					}
				} else {
					// In this branch the test runs whatever BASE's day is.
					int result = CL_IPPirates.forceTest(CL_RegistryUser.getName());
					
					if (result == 0) {
						CL_Registry.unblockHTTP();

						cal2.add(Calendar.DAY_OF_YEAR, 90);
						int iMonth = cal2.get(Calendar.MONTH)+1;
						if (iMonth == 1) iMonth = 3;
						if (iMonth == 2) iMonth = 3;
						if (iMonth == 4) iMonth = 6;
						if (iMonth == 5) iMonth = 6;
						if (iMonth == 7) iMonth = 9;
						if (iMonth == 8) iMonth = 9;
						if (iMonth == 10) iMonth = 12;
						if (iMonth == 11) iMonth = 12;

						if (iMonth < 10) {
							CL_Parameters.set("BASE", CL_Crypto.cr(cal2.get(Calendar.YEAR)+""+"0"+iMonth+"01", 29));
						} else {
							CL_Parameters.set("BASE", CL_Crypto.cr(cal2.get(Calendar.YEAR)+""+iMonth+"01", 29));
						}
					} else if (result == 1) {
						// On result 1 no 90-day step is taken. BASE keeps its month but gets day
						// 02, for example yyyy0301 becomes yyyy0302, so the day-1 skip above no
						// longer applies.
						CL_Registry.blockHTTP();

						int iMonth = cal2.get(Calendar.MONTH)+1;

						if (iMonth < 10) {
							CL_Parameters.set("BASE", CL_Crypto.cr(cal2.get(Calendar.YEAR)+""+"0"+iMonth+"02", 29));
						} else {
							CL_Parameters.set("BASE", CL_Crypto.cr(cal2.get(Calendar.YEAR)+""+""+iMonth+"02", 29));
						}

						JOptionPane.showMessageDialog(null, 
								CL_AWT.createLabel(CL_Translations.translateByID(139, m_sLang)), 
								"EasyBackup", 
								JOptionPane.INFORMATION_MESSAGE);
						System.exit(0);
					} else if (result == 2) {
						CL_Parameters.set("TRYS", "true");
					}
				}
			} catch (ParseException e) {
				CL_Parameters.set("TRYS", "true");
			}
		}

		// While TRYS reads true, each start shows the dialog for 30 seconds and then exits before
		// the splash screen appears.
		if (Boolean.parseBoolean(CL_Parameters.get("TRYS"))) {
			CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
			piratesDlg.setVisible(true);
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) { }
			piratesDlg.setVisible(false);
			
			System.exit(0);
		}

		// The splash stays up for a fixed 3 seconds whether or not the loader thread has finished
		// the image.
		CL_SplashScreen f = new CL_SplashScreen();
		f.setUndecorated(true);
		f.positionAtCenter(1, 1);
		f.setVisible(true);
			
		CL_AsyncImageLoader loader = new CL_AsyncImageLoader(f, CL_Path.getDefault()+"Images/splashimage.gif");
		loader.start();
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		f.setVisible(false);


		try {
			Calendar cal = Calendar.getInstance();
			// If the stored date plus 30 days is in the past, the upgrade thread starts and today
			// is stored. Example: a date stored 31 days ago plus 30 days is yesterday, so it
			// triggers. A missing or unparseable date only stores today, which delays the first
			// run by 30 days.
			cal.setTime(DATEFORMATyyyyMMdd.parse(CL_Parameters.get("AUTOMATICDOWNLOAD")));
			cal.add(Calendar.DAY_OF_YEAR, 30);
			
			if (cal.getTime().before(new Date())) {
				new CL_AutomaticUpgradeThread(true);
				CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
			}
		} catch (Exception e) {
			CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
		}
		

		// On first start the language dialog runs first. This object is passed to it, so that it
		// calls start once a language is chosen.
		if (Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART"))) {
			// m_bFirst is set only here.
			m_bFirst = true;
			CL_StartLangDialog startDlg = new CL_StartLangDialog(this);
			startDlg.setVisible(true);
		} else {
			start();
		}
	}
	
	/**
	 * Lance l'application.
	 */
	public void start() {
		// Read again because start may be called from the language dialog after a new language was
		// chosen.
		m_sLang = CL_Parameters.get("LANG");

		// Without system tray support the process shows message 64 with the running Java version
		// and exits.
		if (!SystemTray.isSupported()) {
			JOptionPane.showMessageDialog(null, 
					CL_AWT.createLabel(CL_Translations.translateByID(64, m_sLang) + " (" + System.getProperty("java.version")+")"), 
					"EasyBackup", 
					JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}

        // The controller is created only here, so getController returns null until start has run.
        m_controller = new CL_Controller();

		CL_LicenceDialog ls = new CL_LicenceDialog(m_controller);
		ls.start();
	}
	
	/**
	 * @return Le controleur.
	 */
	public CL_Controller getController() {
		return m_controller;
	}
	
	/**
	 * Lance l'application.
	 */
	public static void main(String[] args) {
		// The main thread runs at the lowest priority from startup on.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		// Arguments are matched by prefix or exact name. Unknown ones are ignored and a repeated
		// flag keeps its last value. For "-p=/opt/x", indexOf gives 0, so the substring from index
		// 3 is "/opt/x".
		for (int i=0; i<args.length; i++) {
			if (args[i].startsWith("-p=")) {
				DEFAULT_JAR = args[i].substring(args[i].indexOf("-p=")+3, args[i].length());
			} else if (args[i].startsWith("-t=")) {
				m_fTempo = Float.parseFloat(args[i].substring(args[i].indexOf("-t=")+3, args[i].length()));
			} else if (args[i].equals("-shutdown")) {
				m_bShutdown = true;
			} else if (args[i].equals("-logout")) {
				m_bLogout = true;
			}
		}

        // initialize either exits, passes control to the language dialog, or calls start itself.
        CL_Application theApp = new CL_Application();
        theApp.initialize();
	}
}
