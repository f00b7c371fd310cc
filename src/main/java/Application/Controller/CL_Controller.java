/*
 * Runs the program from the system tray. initialize builds a popup menu of translated items and
 * installs the tray icon, optionally waits a delay, then picks a start-up action from the start
 * flags in CL_Application and the stored parameters. Menu clicks reach actionPerformed, which
 * dispatches on the event source; long saves run on inner Thread subclasses so the event thread
 * stays free. setIconWork and setIconFree share the working state: the tray image, the progress
 * dialog and the m_isWorking flag that keeps the popup closed while a job runs. Finished jobs
 * store last-date parameters that the next initialize reads back to build the tooltip.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Backups;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Backups.CL_AddBackupDialog;
import Backups.CL_BackupsDialog;
import Backups.CL_ProgressDialog;
import Backups.CL_Save;

import Bean.CL_BeanBackup;

import Constants.CL_Constants;

import Help.CL_AboutDialog;

import Licence.CL_RegistryUser;

import Logs.CL_LogRestore;
import Logs.CL_LogSave;

import Options.CL_StyleDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_CopyRestore;
import Util.CL_CopySave;
import Util.CL_Dateformat;
import Util.CL_FilesCopy;
import Util.CL_OS;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/** Controller of the application, it receives actions from the view,
 * modifies the data then updates the view.
 * Part of the MVC pattern.
 */
public class CL_Controller extends JFrame implements ActionListener, ItemListener, CL_Constants {
	
	private static final long serialVersionUID = -2482392353143829231L;
	
	/** Menu. */
	private JPopupMenu m_menu = new JPopupMenu();
	/** Tray icon. */
	private TrayIcon m_trayIcon = null;
	
	/** This controller. */
	private CL_Controller m_controller = null;
	
	/** Start backup menu item. */
	private JCheckBoxMenuItem m_mnuStart = null;
	/** SaveBackupsNow menu item. */
	private JMenuItem m_mnuSaveBackupsNow = null;
	/** SaveBackupsNowShutDown menu item. */
	private JMenuItem m_mnuSaveBackupsNowShutDown = null;
	/** SaveBackupsNowLogOff menu item. */
	private JMenuItem m_mnuSaveBackupsNowLogOff = null;
	/** ReplaceBackupsNow menu item. */
	private JMenuItem m_mnuReplaceBackupsNow = null;
	/** ReplaceBackupsNowShutDown menu item. */
	private JMenuItem m_mnuReplaceBackupsNowShutDown = null;
	/** ReplaceBackupsNowLogOff menu item. */
	private JMenuItem m_mnuReplaceBackupsNowLogOff = null;
	/** Add menu item. */
	private JMenuItem m_mnuAddBackup = null;
	/** Save configuration menu item. */
	private JMenuItem m_mnuSaveConfig = null;
	/** Restore configuration menu item. */
	private	JMenuItem m_mnuRestoreConfig = null;
	/** Backups menu item. */
	private JMenuItem m_mnuBackups = null;
	/** Save log menu item. */
	private	JMenuItem m_mnuSaveLog = null;
	/** Restore log menu item. */
	private	JMenuItem m_mnuRestoreLog = null;
	/** Style menu item. */
	private	JMenuItem m_mnuStyle = null;
	/** Help menu item. */
	private	JMenuItem m_mnuHelp = null;
	/** Exit menu item. */
	private	JMenuItem m_mnuExit = null;
	/** About menu item. */
	private	JMenuItem m_mnuAbout = null;
	/** Last version menu item. */
	private	JMenuItem m_mnuLastVersion = null;
	/** Buy menu item. */
	private	JMenuItem m_mnuBuy = null;
	
	/** Config submenu. */
	private	JMenu m_mnuConfig = null;
	/** Log submenu. */
	private	JMenu m_mnuLog = null;
	/** SaveAndRestore submenu. */
	private	JMenu m_mnuSaveAndRestore = null;
	
	/** Is saving or restoring ? */
	private	boolean m_isWorking = false;
	
	/** About dialog box. */
	private	CL_AboutDialog m_dlgAbout = null;
	/** Style dialog box. */
	private CL_StyleDialog m_dlgStyle = null;
	/** Add backup dialog box. */
	private CL_AddBackupDialog m_dlgAddBackup = null;
	/** Backups dialog box. */
	private CL_BackupsDialog m_dlgBackups = null;
	/** Progress dialog box. */
	private CL_ProgressDialog m_dlgProgress = null;
	
	/** Image for the app. */
	final Image icon = Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images"+File.separator+"easybackup.gif");
	/** Image for the app while working. */
	final Image zicon = Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images"+File.separator+"zeasybackup.gif");
	
	/** Number of operations. */
	public static int nOperations = 0;


	/** Constructor. */
	public CL_Controller() {
		// m_controller points to this object; the inner thread classes and the menu handlers reach
		// the controller through it.
		super();
		this.setFont(FONT_ARIAL_PLAIN_12);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/easybackup.gif"));
		m_controller = this;
		// Each dialog is created once here and reused afterwards. The progress dialog must exist
		// before initialize runs, because setIconWork and setIconFree call it.
		m_dlgAbout = new CL_AboutDialog();
		m_dlgStyle = new CL_StyleDialog();
		m_dlgAddBackup = new CL_AddBackupDialog(this);
		m_dlgBackups = new CL_BackupsDialog(this);
		m_dlgProgress = new CL_ProgressDialog(this);
	}
	
	/** Initialize this controller : create the tray, the menu, and run backups if needed. */
	public void initialize() {
		// All of the tray setup sits in this branch. Without a system tray an error dialog is
		// shown and the program exits, so the code after the if/else can rely on m_trayIcon being
		// set.
		if(SystemTray.isSupported()) {
			m_mnuSaveAndRestore = CL_AWT.createMenu(CL_Translations.translateByID(99, CL_Application.m_sLang));
			// Each item is created with this controller as its listener, so a click lands in
			// actionPerformed, which tells the items apart by comparing the event source with
			// these fields.
			m_mnuSaveBackupsNow = CL_AWT.createMenuItem(this, CL_Translations.translateByID(4, CL_Application.m_sLang)+" (X)");
			m_mnuSaveBackupsNowShutDown = CL_AWT.createMenuItem(this, CL_Translations.translateByID(5, CL_Application.m_sLang)+" (X)");
			m_mnuSaveBackupsNowLogOff = CL_AWT.createMenuItem(this, CL_Translations.translateByID(108, CL_Application.m_sLang)+" (X)");
			m_mnuReplaceBackupsNow = CL_AWT.createMenuItem(this, CL_Translations.translateByID(122, CL_Application.m_sLang)+" (X)");
			m_mnuReplaceBackupsNowShutDown = CL_AWT.createMenuItem(this, CL_Translations.translateByID(123, CL_Application.m_sLang)+" (X)");
			m_mnuReplaceBackupsNowLogOff = CL_AWT.createMenuItem(this, CL_Translations.translateByID(109, CL_Application.m_sLang)+" (X)");
			m_mnuAddBackup = CL_AWT.createMenuItem(this, CL_Translations.translateByID(46, CL_Application.m_sLang));
			m_mnuBackups = CL_AWT.createMenuItemB(this, CL_Translations.translateByID(50, CL_Application.m_sLang));
			m_mnuStart = CL_AWT.createCheckBoxMenuItem(this, CL_Translations.translateByID(33, CL_Application.m_sLang)+" (X)");
			// The checkbox starts from the stored BACKUPATSTART value. Boolean.parseBoolean gives
			// false for null or for anything other than "true" (case ignored), so a missing
			// parameter shows the box unchecked.
			m_mnuStart.setState(Boolean.parseBoolean(CL_Parameters.get("BACKUPATSTART")));
			m_mnuConfig = CL_AWT.createMenu(CL_Translations.translateByID(97, CL_Application.m_sLang));
			m_mnuSaveConfig = CL_AWT.createMenuItem(this, CL_Translations.translateByID(66, CL_Application.m_sLang));
			m_mnuRestoreConfig = CL_AWT.createMenuItem(this, CL_Translations.translateByID(67, CL_Application.m_sLang));
			m_mnuLog = CL_AWT.createMenu(CL_Translations.translateByID(98, CL_Application.m_sLang));
			m_mnuSaveLog = CL_AWT.createMenuItem(this, CL_Translations.translateByID(27, CL_Application.m_sLang));
			m_mnuRestoreLog = CL_AWT.createMenuItem(this, CL_Translations.translateByID(28, CL_Application.m_sLang));
			m_mnuStyle = CL_AWT.createMenuItem(this, CL_Translations.translateByID(10, CL_Application.m_sLang));
			m_mnuHelp = CL_AWT.createMenuItem(this, CL_Translations.translateByID(1, CL_Application.m_sLang));
			m_mnuAbout = CL_AWT.createMenuItem(this, CL_Translations.translateByID(9, CL_Application.m_sLang));
			m_mnuExit = CL_AWT.createMenuItem(this, CL_Translations.translateByID(3, CL_Application.m_sLang));
			m_mnuLastVersion = CL_AWT.createMenuItem(this, CL_Translations.translateByID(112, CL_Application.m_sLang));
			m_mnuBuy = CL_AWT.createMenuItem(this, CL_Translations.translateByID(2, CL_Application.m_sLang));
		
			// Icons are read from files under the default path. An ImageIcon built from a missing
			// file gives an empty icon and does not throw.
			m_mnuConfig.setIcon(new ImageIcon(CL_Path.getDefault()+"images/config.png"));
			m_mnuLog.setIcon(new ImageIcon(CL_Path.getDefault()+"images/log.png"));
			m_mnuSaveAndRestore.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
			m_mnuSaveBackupsNow.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
			m_mnuSaveBackupsNowShutDown.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
			m_mnuSaveBackupsNowLogOff.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
			m_mnuReplaceBackupsNow.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
			m_mnuReplaceBackupsNowShutDown.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
			m_mnuReplaceBackupsNowLogOff.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
			m_mnuAddBackup.setIcon(new ImageIcon(CL_Path.getDefault()+"images/backup_add.png"));
			m_mnuBackups.setIcon(new ImageIcon(CL_Path.getDefault()+"images/backups.png"));
			m_mnuSaveConfig.setIcon(new ImageIcon(CL_Path.getDefault()+"images/config.png"));
			m_mnuRestoreConfig.setIcon(new ImageIcon(CL_Path.getDefault()+"images/config.png"));
			m_mnuSaveLog.setIcon(new ImageIcon(CL_Path.getDefault()+"images/log.png"));
			m_mnuRestoreLog.setIcon(new ImageIcon(CL_Path.getDefault()+"images/log.png"));
			m_mnuStyle.setIcon(new ImageIcon(CL_Path.getDefault()+"images/style.png"));
			m_mnuHelp.setIcon(new ImageIcon(CL_Path.getDefault()+"images/help.png"));
			m_mnuAbout.setIcon(new ImageIcon(CL_Path.getDefault()+"images/about.png"));
			m_mnuExit.setIcon(new ImageIcon(CL_Path.getDefault()+"images/exit.png"));
			m_mnuLastVersion.setIcon(new ImageIcon(CL_Path.getDefault()+"images/download.png"));
			m_mnuBuy.setIcon(new ImageIcon(CL_Path.getDefault()+"images/buy.png"));
		
			// The submenus are filled before they are added to the popup. Items appear in the
			// order of the add calls.
			m_mnuConfig.add(m_mnuSaveConfig);
			m_mnuConfig.add(m_mnuRestoreConfig);
			m_mnuLog.add(m_mnuSaveLog);
			m_mnuLog.add(m_mnuRestoreLog);
			// Save items sit above the separator and replace items below it, each group in the
			// order plain, log off, shut down.
			m_mnuSaveAndRestore.add(m_mnuSaveBackupsNow);
			m_mnuSaveAndRestore.add(m_mnuSaveBackupsNowLogOff);
			m_mnuSaveAndRestore.add(m_mnuSaveBackupsNowShutDown);
			m_mnuSaveAndRestore.addSeparator();
			m_mnuSaveAndRestore.add(m_mnuReplaceBackupsNow);
			m_mnuSaveAndRestore.add(m_mnuReplaceBackupsNowLogOff);
			m_mnuSaveAndRestore.add(m_mnuReplaceBackupsNowShutDown);
			
			m_menu.add(m_mnuBackups);
			m_menu.add(m_mnuAddBackup);
			m_menu.addSeparator();
			m_menu.add(m_mnuSaveAndRestore);
			m_menu.add(m_mnuLog);
			m_menu.add(m_mnuConfig);
			m_menu.addSeparator();
			m_menu.add(m_mnuStart);
			m_menu.addSeparator();
			m_menu.add(m_mnuStyle);
			m_menu.addSeparator();
			m_menu.add(m_mnuHelp);
			m_menu.add(m_mnuAbout);			
			m_menu.addSeparator();
			m_menu.add(m_mnuBuy);
			m_menu.add(m_mnuLastVersion);
			m_menu.addSeparator();
			m_menu.add(m_mnuExit);
			
			// The tray icon gets no AWT popup (null). The Swing popup m_menu is opened by the
			// mouse listener added further down.
			m_trayIcon = new TrayIcon(icon, "EasyBackup", null);
			m_trayIcon.setImageAutoSize(true);
			// Without the tray icon no menu can be reached: a failure to add it is reported and the
			// program exits, as CL_Application.start does without a system tray.
			try { SystemTray.getSystemTray().add(m_trayIcon); } catch(AWTException _e) {
				_e.printStackTrace();
				JOptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(64, CL_Application.m_sLang)), "EasyBackup", JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			}
						
			// m_fTempo is a delay in minutes, counted down in one-second sleeps on the calling
			// thread, with the percentage elapsed shown in the tooltip. Example: m_fTempo = 0.5
			// gives 30 passes; at w = 15 the tooltip reads 50%, and at w = 1 the int cast
			// truncates 3.33 to 3%. The last value shown is for w = 29, which is 96%.
			if(CL_Application.m_fTempo > 0.f) {
				// The progress dialog is set to the same two flags used by the plain save item.
				// setIconWork also sets m_isWorking for the length of the wait.
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				setIconWork(true);
				
				float w = 0;
				try {
					while (w < 60.f * CL_Application.m_fTempo) {
						m_trayIcon.setToolTip((int) (w * 100.f / (60.f * CL_Application.m_fTempo)) + "%");
						Thread.sleep(1000);
						w += 1.f;
					}
				}
				catch (InterruptedException e) { e.printStackTrace(); }
				
				setIconFree();
			}
			
			// This resets the percentage text. On a start that is not the first, the last-date
			// text built at the end of this method replaces it.
			m_trayIcon.setToolTip("EasyBackup");
			
			// The listener is added only after the delay loop, so the menu cannot be opened during
			// the wait.
			m_trayIcon.addMouseListener(new MouseAdapter() {
				/** On Linux the popup trigger comes with the press. */
				public void mousePressed(MouseEvent _e) { mouseReleased(_e); }
				/** When the mouse is released on the icon. */
				public void mouseReleased(MouseEvent _e) { 
		            // The popup trigger arrives on press on some platforms and on release on
		            // others, so both are routed here. m_isWorking keeps the menu closed while a
		            // save runs.
		            if(!m_isWorking && _e.isPopupTrigger()) {
		            	m_menu.setLocation(_e.getX(), _e.getY()-m_menu.getHeight());
		            	// The popup is its own invoker because the tray icon is not a Swing
		            	// component that could serve as one.
		            	m_menu.setInvoker(m_menu);
		            	m_menu.setVisible(true);
		            }
		        }
		    });
		} else {
			// No system tray: the menu could never be reached, so the program stops.
			CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(47, CL_Application.m_sLang)), "EasyBackup", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		
		// Launch required actions
		if(Boolean.parseBoolean(CL_Parameters.get("LASTBACKUPERROR"))) {
			setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang));
			if(!m_dlgBackups.isVisible()) {
				m_dlgBackups.showBackupsDlg();
			}
		}
			
		// First run: the backups dialog is shown, and if no backup exists yet the add dialog is
		// opened on top of it.
		if(CL_Application.m_bFirst) {
			if(CL_Backups.selectAll().size() > 0) {
				if(!m_dlgBackups.isVisible()) {
					m_dlgBackups.showBackupsDlg();
				}
			}
			else {
				if(!m_dlgBackups.isVisible()) {
					m_dlgBackups.showBackupsDlg();
				}
				m_dlgBackups.showAddBackupsDlg();
			}
		}
		else {
			// Started with a shutdown or logout flag. An automatic save runs only when the last
			// backup had no error and at least one backup is selected. Otherwise the user gets the
			// backups dialog, plus an error message when backups exist but none is selected, or
			// the add dialog when none exist.
			if(CL_Application.m_bShutdown || CL_Application.m_bLogout) {
				if(!Boolean.parseBoolean(CL_Parameters.get("LASTBACKUPERROR"))) {
					if(CL_Backups.countSelected() > 0) {
						// The thread performs the shutdown or logout itself once the save ends.
						new SaveShutdownLogout().start();
					}
					else {
						if(CL_Backups.selectAll().size() > 0) {
							if(!m_dlgBackups.isVisible()) {
								m_dlgBackups.showBackupsDlg();
							}
							CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(82, CL_Application.m_sLang)+"(X)"), "EasyBackup", JOptionPane.ERROR_MESSAGE);
						}
						else {
							if(!m_dlgBackups.isVisible()) {
								m_dlgBackups.showBackupsDlg();
							}
							m_dlgBackups.showAddBackupsDlg();
						}
					}
				}
				else {
					// After an error the two branches differ only in opening the add dialog when
					// the backup list is empty.
					if(CL_Backups.selectAll().size() > 0) {
						setMessage(CL_Translations.translateByID(88, CL_Application.m_sLang));
						if(!m_dlgBackups.isVisible()) {
							m_dlgBackups.showBackupsDlg();
						}
					}
					else {
						setMessage(CL_Translations.translateByID(88, CL_Application.m_sLang));
						if(!m_dlgBackups.isVisible()) {
							m_dlgBackups.showBackupsDlg();
						}
						m_dlgBackups.showAddBackupsDlg();
					}
				}
			} 
			else {
				// BACKUPATSTART on: the same rules as above apply, except that the thread only
				// saves and never shuts down or logs out.
				if(Boolean.parseBoolean(CL_Parameters.get("BACKUPATSTART"))) {
					if(!Boolean.parseBoolean(CL_Parameters.get("LASTBACKUPERROR"))) {
						if(CL_Backups.countSelected() > 0) {
							new SaveAtStart().start();	
						}
						else {
							CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(82, CL_Application.m_sLang)+"(X)"), "EasyBackup", JOptionPane.ERROR_MESSAGE);
						}
					}
					else {
						if(CL_Backups.selectAll().size() > 0) {
							setMessage(CL_Translations.translateByID(88, CL_Application.m_sLang));
							if(!m_dlgBackups.isVisible()) {
								m_dlgBackups.showBackupsDlg();
							}
						}
						else {
							setMessage(CL_Translations.translateByID(88, CL_Application.m_sLang));
							if(!m_dlgBackups.isVisible()) {
								m_dlgBackups.showBackupsDlg();
							}
							m_dlgBackups.showAddBackupsDlg();
						}
					}
				}
				else {
					// Neither a start flag nor BACKUPATSTART: CL_Save.recallSelectedBackups is
					// asked only when something is selected, and a true result opens the backups
					// dialog with a message.
					if(CL_Backups.countSelected() > 0) {
						if(CL_Save.recallSelectedBackups()) {
							setMessage(CL_Translations.translateByID(88, CL_Application.m_sLang));
							if(!m_dlgBackups.isVisible()) {
								m_dlgBackups.showBackupsDlg();
							}
						}
					}
				}
			}
			
			// Tooltip icon
			try {
				// The tooltip shows the newest of three stored dates, all written with the same
				// formatter by the setIconText methods. Save is compared with restore first, then
				// replace with the winner. Because after is strict, equal save and restore dates
				// pick restore, and a replace date equal to the winner does not displace it.
				// Example: save 10/05, restore 09/05, replace 11/05 gives the replace label.
				if(CL_Dateformat.getddMMyyyyHHmm().parse(CL_Parameters.get("LASTDATESAVE")).after(CL_Dateformat.getddMMyyyyHHmm().parse(CL_Parameters.get("LASTDATERESTORE")))) {
					// An empty replace date is tested before parsing, so a missing value skips the
					// comparison instead of throwing.
					if(!CL_Parameters.get("LASTDATEREPLACE").equals("")) {
						if(CL_Dateformat.getddMMyyyyHHmm().parse(CL_Parameters.get("LASTDATEREPLACE")).after(CL_Dateformat.getddMMyyyyHHmm().parse(CL_Parameters.get("LASTDATESAVE")))) {
							setIconText("EasyBackup (" + CL_Translations.translateByID(83, CL_Application.m_sLang) + " " + CL_Parameters.get("LASTDATEREPLACE") + ")");
						} else {
							setIconText("EasyBackup (" + CL_Translations.translateByID(59, CL_Application.m_sLang) + " " + CL_Parameters.get("LASTDATESAVE") + ")");
						}
					} else {
						setIconText("EasyBackup (" + CL_Translations.translateByID(59, CL_Application.m_sLang) + " " + CL_Parameters.get("LASTDATESAVE") + ")");
					}
				} else {
					if(!CL_Parameters.get("LASTDATEREPLACE").equals("")) {
						if(CL_Dateformat.getddMMyyyyHHmm().parse(CL_Parameters.get("LASTDATEREPLACE")).after(CL_Dateformat.getddMMyyyyHHmm().parse(CL_Parameters.get("LASTDATERESTORE")))) {
							setIconText("EasyBackup (" + CL_Translations.translateByID(83, CL_Application.m_sLang) + " " + CL_Parameters.get("LASTDATEREPLACE") + ")");
						} else {
							setIconText("EasyBackup (" + CL_Translations.translateByID(60, CL_Application.m_sLang) + " " + CL_Parameters.get("LASTDATERESTORE") + ")");
						}
					} else {
						setIconText("EasyBackup (" + CL_Translations.translateByID(60, CL_Application.m_sLang) + " " + CL_Parameters.get("LASTDATERESTORE") + ")");
					}
					
				}
			} catch(ParseException _ex) {
				// Reached when the save or restore date cannot be parsed, for example on an empty
				// value. The first non-empty date wins in the order save, restore, replace, with
				// the bare name as the last resort.
				if(!CL_Parameters.get("LASTDATESAVE").equals("")) {
					setIconText("EasyBackup (" + CL_Translations.translateByID(59, CL_Application.m_sLang) + " " + CL_Parameters.get("LASTDATESAVE") + ")");
				} else if(!CL_Parameters.get("LASTDATERESTORE").equals("")) {
					setIconText("EasyBackup (" + CL_Translations.translateByID(60, CL_Application.m_sLang) + " " + CL_Parameters.get("LASTDATERESTORE") + ")");
				} else if(!CL_Parameters.get("LASTDATEREPLACE").equals("")) {
					setIconText("EasyBackup (" + CL_Translations.translateByID(83, CL_Application.m_sLang) + " " + CL_Parameters.get("LASTDATEREPLACE") + ")");
				} else {
					setIconText("EasyBackup");
				}
			}
		}
	}
		
	/** When an action is received.
	 * @param _e Action event.
	 */
	public void actionPerformed(ActionEvent _e) {
		// Every menu item shares this handler; the branch is picked by comparing the event source
		// with the item fields.
		if (_e.getSource() == m_mnuAddBackup) {
			// Without a licence the list is capped: with 3 or more stored backups adding is
			// refused, while with 2 a third may still be added.
			if(CL_Backups.selectAll().size() > 2 && !CL_RegistryUser.isLicenceOK) {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
						CL_AWT.createLabel(CL_Translations.translateByID(100, CL_Application.m_sLang)), 
						"EasyBackup", JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				m_dlgAddBackup.initialize();
				m_dlgAddBackup.setVisible(true);
			}
		}
		else if (_e.getSource() == m_mnuBuy) {
			// The page is opened with the language code appended as a query value. Nothing happens
			// when browsing is unsupported.
			if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				try { Desktop.getDesktop().browse(new URI("http://www.shop.example/buy.aspx?l=" + CL_Application.m_sLang)); } 
				catch(IOException _ex) { _ex.printStackTrace(); } 
				catch(URISyntaxException _ex) { _ex.printStackTrace(); }
			}
		}
		else if (_e.getSource() == m_mnuSaveConfig) {
			// The folder dialog starts at the last folder stored in EASYBACKUPCONFIG. The chosen
			// folder is stored back before anything is copied, so it is kept even if the copy is
			// declined or fails.
			String sDest = CL_Parameters.get("EASYBACKUPCONFIG");
			String sSource = CL_Path.getDefault();
			boolean bOK = true;
			File dir = CL_OptionSavePane.showSaveDialogDirectory(m_controller, new JFileChooser(), CL_Translations.translateByID(66, CL_Application.m_sLang)+" EasyBackup", CL_Translations.translateByID(21, CL_Application.m_sLang), new File(sDest));
			if(dir != null) {
				sDest = dir.getPath();
				CL_Parameters.set("EASYBACKUPCONFIG", sDest);			
				// A folder that does not exist yet must be confirmed before it is created.
				if(!dir.exists()) {
					int n = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(31, CL_Application.m_sLang)), "EasyBackup", JOptionPane.YES_NO_OPTION);
					if(n == JOptionPane.YES_OPTION) {
						dir.mkdirs();
						
						// The marker file EASYBACKUPCONFIG.HERE goes with the XML files; restoring
						// checks for it to accept a folder.
						CL_FilesCopy.copy(new File(CL_Path.getDefault()+"XML"+File.separator+"EASYBACKUPCONFIG.HERE"), 
								new File(dir.getPath()+File.separator+"EASYBACKUPCONFIG.HERE"));
						
						try {
							CL_LogSave.open();
							CL_LogSave.write("*****"+CL_Translations.translateByID(66, CL_Application.m_sLang)+" EasyBackup *****");
							// The copy call is the left operand of &&, so it always runs. A failed
							// first copy still lets the second be tried, and bOK stays false once
							// any copy has failed.
							bOK = CL_CopySave.copyFileSave(new File(sSource+"XML"+File.separator+"PARAMETERS.XML"), new File(sDest+File.separator+"PARAMETERS.XML"), true) && bOK;
							bOK = CL_CopySave.copyFileSave(new File(sSource+"XML"+File.separator+"BACKUPS.XML"), new File(sDest+File.separator+"BACKUPS.XML"), true) && bOK;
							CL_LogSave.close();
							
						} catch (IOException e) { bOK = false; }
					}
					// Declined: nothing is copied, and no message is shown.
					else return;
				}
				else {
					// An existing folder is written without asking; files already there are passed
					// to copyFileSave with the same true flag.
					try {
						CL_FilesCopy.copy(new File(CL_Path.getDefault()+"XML"+File.separator+"EASYBACKUPCONFIG.HERE"), new File(dir.getPath()+File.separator+"EASYBACKUPCONFIG.HERE"));
						
						CL_LogSave.open();
						CL_LogSave.write("*****"+CL_Translations.translateByID(37, CL_Application.m_sLang)+" EASYBACKUP *****");
						bOK = CL_CopySave.copyFileSave(new File(sSource+"XML"+File.separator+"PARAMETERS.XML"), new File(sDest+File.separator+"PARAMETERS.XML"), true) && bOK;
						bOK = CL_CopySave.copyFileSave(new File(sSource+"XML"+File.separator+"BACKUPS.XML"), new File(sDest+File.separator+"BACKUPS.XML"), true) && bOK;
						CL_LogSave.close();
						
					} catch (IOException e) { bOK = false; }
				}
				
				// This line is reached only on the paths that copied; a declined folder returned
				// above without a message.
				if(bOK) setMessage(CL_Translations.translateByID(68, CL_Application.m_sLang));
				else setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang));
			}
		}
		else if (_e.getSource() == m_mnuRestoreConfig) {
			// The chosen folder is accepted only if it holds the marker file. Otherwise an error
			// is shown and the stored folder is left unchanged.
			String sDest = CL_Parameters.get("EASYBACKUPCONFIG");
			String sSource = CL_Path.getDefault();
			boolean bOK = true;
			File dir = CL_OptionOpenPane.showOpenDialogDirectory(m_controller, new JFileChooser(), CL_Translations.translateByID(67, CL_Application.m_sLang)+" EasyBackup", CL_Translations.translateByID(21, CL_Application.m_sLang), new File(sDest));
			if(dir != null) {
				File f = new File(dir.getPath()+File.separator+"EASYBACKUPCONFIG.HERE");
				if(!f.exists()) {
					m_controller.setMessageError(CL_Translations.translateByID(32, CL_Application.m_sLang));
				}
				else {
					sDest = dir.getPath();			
					CL_Parameters.set("EASYBACKUPCONFIG", sDest);
				
					try {
						CL_LogRestore.open();
						CL_LogRestore.write("*****"+CL_Translations.translateByID(67, CL_Application.m_sLang)+" EasyBackup *****");
						// The copies go the other way, from the chosen folder into the program's
						// XML folder, and bOK accumulates the results in the same way as when
						// saving.
						bOK = CL_CopyRestore.copyFileRestore(new File(sDest+File.separator+"PARAMETERS.XML"), new File(sSource+"XML"+File.separator+"PARAMETERS.XML"), true) && bOK;
						bOK = CL_CopyRestore.copyFileRestore(new File(sDest+File.separator+"BACKUPS.XML"), new File(sSource+"XML"+File.separator+"BACKUPS.XML"), true) && bOK;
						CL_LogRestore.close();
						
					} catch (IOException e) { bOK = false; }
					
					if(bOK) setMessage(CL_Translations.translateByID(69, CL_Application.m_sLang));
					else setMessageError(CL_Translations.translateByID(24, CL_Application.m_sLang));
					
					// Whatever the copy result, the user is asked a yes/no question. Yes clears
					// BACKUPATSTART and deselects every backup one by one through its ID.
					int n = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_Translations.translateByID(96, CL_Application.m_sLang), "EasyBackup", JOptionPane.YES_NO_OPTION);
					if(n == JOptionPane.YES_OPTION) {
						CL_Parameters.set("BACKUPATSTART", "false");
						ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();
						for (int i = 0; i < al.size(); i++) {
							CL_Backups.updateSelectedByID(al.get(i).getId(), false);
						}
					}
					// The checkbox is re-read from the parameter whichever answer was given.
					m_mnuStart.setState(Boolean.parseBoolean(CL_Parameters.get("BACKUPATSTART")));
				}
			}
		}
		else if (_e.getSource() == m_mnuBackups) {
			// The list is refreshed before the dialog is shown, so it reflects the current
			// backups.
			m_dlgBackups.displayAll();
			m_dlgBackups.showBackupsDlg();
		}
		else if (_e.getSource() == m_mnuSaveBackupsNow) {
			// The six save and replace handlers share one pattern: refuse when nothing is
			// selected, set the two progress dialog flags, mark the icon as working on the event
			// thread before the thread starts so the popup is already blocked, hide the backups
			// dialog, then start the job thread.
			if(CL_Backups.countSelected() > 0) {
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				setIconWork(true);
				m_dlgBackups.setVisible(false);
				new SaveBackupNow().start();	
			}
			else
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(82, CL_Application.m_sLang)+"(X)"), "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
		else if (_e.getSource() == m_mnuSaveBackupsNowShutDown) {
			// These flag pairs differ from the plain item. The shutdown thread later reads
			// isSwitchOffSelected to decide whether to shut down.
			if(CL_Backups.countSelected() > 0) {
				m_controller.getProgressDlg().setSwitchOffVisible(false, true);
				m_controller.getProgressDlg().setLogOffVisible(false, false);
				setIconWork(true);
				m_dlgBackups.setVisible(false);
				new SaveBackupsNowShutdown().start();
			}
			else
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(82, CL_Application.m_sLang)+"(X)"), "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
		else if (_e.getSource() == m_mnuSaveBackupsNowLogOff) {
			// The log-off thread reads isLogOffSelected in the same way.
			if(CL_Backups.countSelected() > 0) {
				m_controller.getProgressDlg().setSwitchOffVisible(false, false);
				m_controller.getProgressDlg().setLogOffVisible(false, true);
				setIconWork(true);
				m_dlgBackups.setVisible(false);
				new SaveBackupsNowLogOff().start();
			}
			else
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(82, CL_Application.m_sLang)+"(X)"), "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
		else if (_e.getSource() == m_mnuReplaceBackupsNow) {
			// Replace jobs pass true as the second argument of saveSelectedBackups, where the save
			// jobs pass false.
			if(CL_Backups.countSelected() > 0) {
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				setIconWork(true);
				m_dlgBackups.setVisible(false);
				new ReplaceBackupsNow().start();	
			}
			else
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(82, CL_Application.m_sLang)+"(X)"), "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
		else if (_e.getSource() == m_mnuReplaceBackupsNowShutDown) {
			if(CL_Backups.countSelected() > 0) {
				m_controller.getProgressDlg().setSwitchOffVisible(false, true);
				m_controller.getProgressDlg().setLogOffVisible(false, false);
				setIconWork(true);
				m_dlgBackups.setVisible(false);
				new ReplaceBackupsNowShutdown().start();
			}
			else
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(82, CL_Application.m_sLang)+"(X)"), "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
		else if (_e.getSource() == m_mnuReplaceBackupsNowLogOff) {
			if(CL_Backups.countSelected() > 0) {
				m_controller.getProgressDlg().setSwitchOffVisible(false, false);
				m_controller.getProgressDlg().setLogOffVisible(false, true);
				setIconWork(true);
				m_dlgBackups.setVisible(false);
				new ReplaceBackupsNowLogOff().start();
			}
			else
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(82, CL_Application.m_sLang)+"(X)"), "EasyBackup", JOptionPane.ERROR_MESSAGE);
		}
		else if (_e.getSource() == m_mnuStyle) { m_dlgStyle.setVisible(true); }
		else if (_e.getSource() == m_mnuAbout) {
			// The about dialog is reinitialized before every display.
			m_dlgAbout.initialize();
			m_dlgAbout.setVisible(true);
		}
		else if (_e.getSource() == m_mnuHelp) {
			if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				// The help file is chosen by the language code, placed between help_ and .html.
				try { Desktop.getDesktop().open(new File(CL_Path.getDefault()+"Help/help_" + CL_Application.m_sLang + ".html")); }
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		else if (_e.getSource() == m_mnuSaveLog) {
			if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				// A log file that does not exist yet is skipped without a message.
				try { if(new File(SAVELOG).exists()) Desktop.getDesktop().open(new File(SAVELOG)); }
				catch (IOException  e) { e.printStackTrace(); }
			}
		}
		else if (_e.getSource() == m_mnuRestoreLog) {
			if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				try { if(new File(RESTORELOG).exists()) Desktop.getDesktop().open(new File(RESTORELOG)); }
				catch (IOException  e) { e.printStackTrace(); }
			}
		}
		else if (_e.getSource() == m_mnuExit) { System.exit(0); } 
		else if (_e.getSource() == m_mnuLastVersion) { 
			new CL_AutomaticUpgradeThread(false);
		}
	}
	
	/**
	 * When an item state changes.
	 * @param _e Item event.
	 */
	public void itemStateChanged(ItemEvent _e) { 
		// The state is stored as the text "true" or "false", the form initialize reads back with
		// parseBoolean.
		if(_e.getSource() == m_mnuStart) {
			CL_Parameters.set("BACKUPATSTART", m_mnuStart.getState()+"");
		}
	}
	

	// GET
	/** @return the dialog box to add backups. */
	public CL_AddBackupDialog getAddBackupDlg() { return m_dlgAddBackup; }
	/** @return the dialog box for backups. */
	public CL_BackupsDialog getBackupsDlg() { return m_dlgBackups;	}
	
	/** Show a message.
	 * @param _sMessage Message.
	 */
	public void setMessage(String _sMessage) { m_trayIcon.displayMessage("EasyBackup ("+CL_Dateformat.getddMMyyyyHHmm().format(new Date())+")", _sMessage, TrayIcon.MessageType.INFO); }
	
	/**
	 * Show a message error.
	 * @param _sMessage Message.
	 */
	public void setMessageError(String _sMessage) { m_trayIcon.displayMessage("EasyBackup ("+CL_Dateformat.getddMMyyyyHHmm().format(new Date())+")", _sMessage, TrayIcon.MessageType.ERROR); }
	
	/**
	 * Display text under the icon tooltip.
	 * @param _sText Text.
	 */
	public void setIconText(String _sText) { m_trayIcon.setToolTip(_sText); }
	
	/** Change the icon text for backup. */
	public void setIconTextB() {
		// The date is written in the same format initialize parses when building the tooltip on
		// the next start.
		CL_Parameters.set("LASTDATESAVE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
		m_trayIcon.setToolTip("EasyBackup (" + CL_Translations.translateByID(59, CL_Application.m_sLang) + " " + CL_Dateformat.getddMMyyyyHHmm().format(new Date()) + ")");
	}
	
	/** Change the icon text for restore. */
	public void setIconTextR() {
		CL_Parameters.set("LASTDATERESTORE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
		m_trayIcon.setToolTip("EasyBackup (" + CL_Translations.translateByID(60, CL_Application.m_sLang) + " " + CL_Dateformat.getddMMyyyyHHmm().format(new Date()) + ")");
	}
	
	/** Change the icon text for Simple Replace. */
	public void setIconTextSR() {
		CL_Parameters.set("LASTDATEREPLACE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
		m_trayIcon.setToolTip("EasyBackup (" + CL_Translations.translateByID(83, CL_Application.m_sLang) + " " + CL_Dateformat.getddMMyyyyHHmm().format(new Date()) + ")");
	}
	
	/** Change the icon text for Simple Replace, marked with "**". */
	public void setIconTextSREE() {
		// Same as setIconTextSR, except that the label is followed by "**" in the tooltip.
		CL_Parameters.set("LASTDATEREPLACE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
		m_trayIcon.setToolTip("EasyBackup (" + CL_Translations.translateByID(83, CL_Application.m_sLang) + "** " + CL_Dateformat.getddMMyyyyHHmm().format(new Date()) + ")");
	}
	
	/** Change the icon for having nothing to do. */
	public void setIconFree() {
		// Called at the end of every job thread. Clearing m_isWorking reopens the popup menu.
		m_isWorking = false;
		m_trayIcon.setImage(icon);
		m_dlgProgress.setWorking(false, false);
	}
	/** Change the icon for working.
	 * @param _isSave Is saving, else it's restoring
	 */
	public void setIconWork(boolean _isSave) {
		// Besides the image, this sets m_isWorking so the tray popup stays closed, and tells the
		// progress dialog whether the job is a save.
		m_isWorking = true;
		m_trayIcon.setImage(zicon);
		m_dlgProgress.setWorking(true, _isSave);
	}
	
	/** @return the progress dialog box. */
	public CL_ProgressDialog getProgressDlg() {	return m_dlgProgress;	}
	
	/**
	 * Simple backup thread.
	 */
	class SaveBackupNow extends Thread {
		/** Run. */
		public void run() {
			// The result only picks the balloon type. The list refresh and the save date are done
			// whether the save succeeded or not.
			if(!CL_Save.saveSelectedBackups(m_controller, false, null)) { 
				setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang) + " (X)");
			} else {
				setMessage(CL_Translations.translateByID(25, CL_Application.m_sLang) + " (X)");
			}
			m_dlgBackups.displayAll();
			m_controller.setIconTextB();
			setIconFree();
		}
	}
	
	/**
	 * Backup and shutdown thread.
	 */
	class SaveBackupsNowShutdown extends Thread {
		/** Run. */
		public void run() {
			// Unlike SaveBackupNow, this thread neither refreshes the list nor records a save
			// date.
			if(CL_Save.saveSelectedBackups(m_controller, false, null)) {
				setMessage(CL_Translations.translateByID(25, CL_Application.m_sLang) + " (X)");
			}
			else {
				setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang) + " (X)");
			}
			
			// Shutdown.
			setIconFree();
			// CL_Save.STOP decides what follows: if it is not set and switch-off is still selected
			// in the progress dialog, the machine is shut down and the program exits. If it is
			// set, the backups dialog is shown when an error was recorded.
			if(!CL_Save.STOP) {
				if(m_dlgProgress.isSwitchOffSelected()) {
					CL_OS.shutdown(m_controller);
					System.exit(0);
				}
			} else {
				if(Boolean.parseBoolean(CL_Parameters.get("LASTBACKUPERROR"))) {
					if(!m_dlgBackups.isVisible()) {
						m_dlgBackups.showBackupsDlg();
					}
				}
			}
		}
	}
	
	/**
	 * Backup and logout thread.
	 */
	class SaveBackupsNowLogOff extends Thread {
		/** Run. */
		public void run() {
			// Same flow as the shutdown thread, but it reads the log-off choice and calls
			// CL_OS.Logout.
			if(CL_Save.saveSelectedBackups(m_controller, false, null)) {
				setMessage(CL_Translations.translateByID(25, CL_Application.m_sLang) + " (X)");
			}
			else {
				setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang) + " (X)");
			}
			
			setIconFree();
			if(!CL_Save.STOP) {
				if(m_dlgProgress.isLogOffSelected()) {
					CL_OS.Logout(m_controller);
					System.exit(0);
				}
			} else {
				if(Boolean.parseBoolean(CL_Parameters.get("LASTBACKUPERROR"))) {
					if(!m_dlgBackups.isVisible()) {
						m_dlgBackups.showBackupsDlg();
					}
				}
			}
		}
	}
	
	/**
	 * Simple Replace thread.
	 */
	class ReplaceBackupsNow extends Thread {
		/** Run. */
		public void run() {
			// With true passed as the second argument, a completed job records its date as
			// LASTDATEREPLACE through setIconTextSR.
			if(!CL_Save.saveSelectedBackups(m_controller, true, null)) { 
				setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang) + " (X)");
			} else {
				setMessage(CL_Translations.translateByID(85, CL_Application.m_sLang) + " (X)");
			}
			m_dlgBackups.displayAll();
			m_controller.setIconTextSR();
			setIconFree();
		}
	}
	
	/**
	 * Simple Replace and shutdown thread.
	 */
	class ReplaceBackupsNowShutdown extends Thread {
		/** Run. */
		public void run() {
			// Same as ReplaceBackupsNow for the save itself, followed by the switch-off decision
			// used by the shutdown save thread.
			if(CL_Save.saveSelectedBackups(m_controller, true, null)) { 
				setMessage(CL_Translations.translateByID(85, CL_Application.m_sLang) + " (X)"); 
			}
			else {
				setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang) + " (X)");
			}
			
			// Shutdown.
			setIconFree();
			if(!CL_Save.STOP) {
				if(m_dlgProgress.isSwitchOffSelected()) {
					CL_OS.shutdown(m_controller);
					System.exit(0);
				}
			} else {
				if(Boolean.parseBoolean(CL_Parameters.get("LASTBACKUPERROR"))) {
					if(!m_dlgBackups.isVisible()) {
						m_dlgBackups.showBackupsDlg();
					}
				}
			}
		}
	}
	
	/**
	 * Simple Replace and logout thread.
	 */
	class ReplaceBackupsNowLogOff extends Thread {
		/** Run. */
		public void run() {
			// Same as ReplaceBackupsNow for the save itself, followed by the log-off decision.
			if(CL_Save.saveSelectedBackups(m_controller, true, null)) { 
				setMessage(CL_Translations.translateByID(85, CL_Application.m_sLang) + " (X)");
			}
			else {
				setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang) + " (X)");
			}
			
			setIconFree();
			if(!CL_Save.STOP) {
				if(m_dlgProgress.isLogOffSelected()) {
					CL_OS.Logout(m_controller);
					System.exit(0);
				}
			} else {
				if(Boolean.parseBoolean(CL_Parameters.get("LASTBACKUPERROR"))) {
					if(!m_dlgBackups.isVisible()) {
						m_dlgBackups.showBackupsDlg();
					}
				}
			}
		}
	}
	
	/**
	 * Shutdown and logout thread.
	 */
	class SaveShutdownLogout extends Thread {
		/** Run. */
		public void run() {
			// Started from initialize rather than from a menu item, so the thread marks the icon
			// as working itself. It uses the start-up save method and shows no result balloon of
			// its own.
			setIconWork(true);
			CL_Save.saveSelectedBackupsAtStart(m_controller);
			setIconFree();
			if(!CL_Save.STOP) {
				// Shutdown is checked first and exits. It follows the start flag
				// CL_Application.m_bShutdown or the switch-off choice in the progress dialog.
				if(CL_Application.m_bShutdown || m_dlgProgress.isSwitchOffSelected()) {
					CL_OS.shutdown(m_controller);
					System.exit(0);
				}
				
				// Reached only when shutdown did not apply, since the shutdown branch exits.
				if(CL_Application.m_bLogout) {
					CL_OS.Logout(m_controller);
					System.exit(0);
				}
			} else {
				if(Boolean.parseBoolean(CL_Parameters.get("LASTBACKUPERROR"))) {
					if(!m_dlgBackups.isVisible()) {
						m_dlgBackups.showBackupsDlg();
					}
				}
			}
		}
	}
	
	/**
	 * Backup at start thread.
	 */
	class SaveAtStart extends Thread {
		/** Run. */
		public void run() {
			// Started from initialize when BACKUPATSTART is on. It never shuts down or logs off,
			// and shows the backups dialog only when an error was recorded.
			setIconWork(true);
			CL_Save.saveSelectedBackupsAtStart(m_controller);
			setIconFree();
			if(Boolean.parseBoolean(CL_Parameters.get("LASTBACKUPERROR"))) {
				if(!m_dlgBackups.isVisible()) {
					m_dlgBackups.showBackupsDlg();
				}
			}
			
		}
	}
}
