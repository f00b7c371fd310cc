/*
 * Decides at startup whether the application may run, and shows a window for entering a user name
 * and licence code when it may not start yet. The constructor calls CL_Registry.insertKEYS so the
 * trial start day and year exist before any CL_Registry.verifyKEYS call parses them. start() is
 * the entry point. It starts the controller at once when a stored registration checks out;
 * otherwise it shows this dialog, opening a web page first on some trial days or when the pirate
 * lock is set. Button clicks reach actionPerformed. Most refusal paths show a message and end the
 * process with System.exit, while an empty field or a rejected name and code leaves the dialog
 * open.
 */
package Licence;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;
import IP.CL_IPPirates;

import Pirates.CL_PiratesDlg;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * License dialog.
 *
 */
public class CL_LicenceDialog extends JDialog implements ActionListener , CL_Constants{

   	private static final long serialVersionUID = 8774626589910221950L;
	/**
	 * Evaluation button. Its label starts with the remaining trial days, computed once when the
	 * dialog is built, so the number does not change while the window stays open.
	 */
	private JButton m_btnDemo = null;
    private JButton m_btnSave = null;
    /**
     * Holds the user name. The save handler trims it in place and reads characters 2 and 3, or the
     * digits from index 2 up to the first '-', from this text.
     */
    private JTextField m_TxtUser = null;
    private JTextField m_TxtCode = null;
    /**
     * Controller whose initialize() starts the application. start() calls it directly; the button
     * handlers call it through the Initialize thread.
     */
    private CL_Controller m_controller = null;
    /**
     * Reference to this dialog, passed as the owner argument to CL_Licence.controlLicence in the
     * save handler.
     */
    private CL_LicenceDialog m_licenceDlg = null;
    
   /**
    * Constructor.<br>
    * Create the dialog.
    * @param _controller
    */ 
    public CL_LicenceDialog(CL_Controller _controller) {
        
        this.setFont(FONT_ARIAL_PLAIN_12);
        
        // Title and icon
        setTitle(CL_Translations.translateByID(17, CL_Application.m_sLang));
    	// Toolkit.getImage loads lazily, so a missing icon file raises no exception here.
    	setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/easybackup.gif"));        
        
    	// Store the trial start date if it is not stored yet
        CL_Registry.insertKEYS();
        
        m_controller = _controller;
        m_licenceDlg = this;
        
        // Container, panel, layout...
        JPanel licencePane = new JPanel();
        // Two rows of label plus field, for the name and for the code, with 3-pixel gaps.
        licencePane.setLayout(new GridLayout(2, 2, 3, 3));
        licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(18, CL_Application.m_sLang)));
        licencePane.add(m_TxtUser = CL_AWT.createTextField300L());
        licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(19, CL_Application.m_sLang)));
        licencePane.add(m_TxtCode = CL_AWT.createTextField300L());
        
        //Contentpane
        getContentPane().add(licencePane, BorderLayout.CENTER);

        JPanel pnlS = new JPanel();
        // Building this label already calls CL_Registry.verifyKEYS. Once the 30-day window has
        // passed, that call stores the block flag and returns 0, so the label then starts with "0
        // ".
        pnlS.add(m_btnDemo = CL_AWT.createButton200(this, CL_Registry.verifyKEYS() + " " + CL_Translations.translateByID(20, CL_Application.m_sLang)));
        pnlS.add(m_btnSave = CL_AWT.createButton200(this, CL_Translations.translateByID(8, CL_Application.m_sLang)));
        getContentPane().add(pnlS, BorderLayout.SOUTH);
        
        
        // Listeners
        addWindowListener(new WindowHandler());
        
        // pack must come before setLocationRelativeTo(null), because centring on screen uses the
        // size that pack computes.
        pack();
        
        setResizable(false);
        setLocationRelativeTo(null);
        // The dialog stays hidden here; start() decides whether it is shown at all.
        setVisible(false);
        
    }

   /**
    * WindowHandler.
    * Inner class.
    */ 
    class WindowHandler extends WindowAdapter {
        /**
         * Closing the licence window ends the whole process, so dismissing it never reaches the
         * application.
         */
        public void windowClosing(WindowEvent e) { System.exit(0); }
    }
    
   /**
    * Starts the application off the event thread, as start() does on the main thread.
    */ 
    class Initialize extends Thread {
        /** Run. */
        public void run() { m_controller.initialize(); }
    }
    
    
   /**
    * Initial display of box / control licensing.
    */
    public void start() {
        
        // The pirate lock is checked first. While EBPIRATEKEY holds BLOCK, a valid stored
        // registration is not consulted.
        if (CL_Registry.isPirate() == false) {
            // A registration that checks out starts the controller on the calling thread, and the
            // dialog is never shown.
            if (CL_RegistryUser.verifyKEYS() == true) {
            	// RUN / START
            	m_controller.initialize();
            }
            else {
                // Open the web page every fifth remaining trial day, between 0 and 25
                if (CL_Registry.verifyKEYS() >= 0 
                		&& CL_Registry.verifyKEYS() < 26
            			&& CL_Registry.verifyKEYS() % 5 == 0 
            			&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                	// Reached when 25, 20, 15, 10, 5 or 0 days remain, where 0 also covers an
                	// expired or blocked trial; with 17 days left the page is skipped. URI or
                	// browser failures are swallowed so the dialog still appears.
                	try {
						Desktop.getDesktop().browse(new URI("http://www.software-vendor.example/shareware-windows-macintosh-linux-solaris-easybackup/easybackup.aspx?l=" + CL_Application.m_sLang));
					} catch (IOException | URISyntaxException e) { }
                }

                // This is the initial LICENCE screen 

                setVisible(true);
            }
        }
        else { // Pirate lock: open the web page and show the LICENCE screen
            // Under the pirate lock the page is opened whenever browsing is supported, then
            // message 118 is shown, and then the dialog becomes the only way forward.
            if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
	        	try {
					Desktop.getDesktop().browse(new URI("http://www.software-vendor.example/shareware-windows-macintosh-linux-solaris-easybackup/easybackup.aspx?l=" + CL_Application.m_sLang));
				} catch (IOException | URISyntaxException e) { }
            }
            
            CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
                            				CL_AWT.createLabel(CL_Translations.translateByID(118, CL_Application.m_sLang)), 
                            				"EasyBackup", 
                            				JOptionPane.INFORMATION_MESSAGE);
    		setVisible(true);
        }           
        
    }
    
    
   /**
    * Manage click-button. 
    * @param e          
    */
    public void actionPerformed(ActionEvent e) {
        
    	// Evaluation Button
    	
        if (e.getSource() == m_btnDemo) {
            // The window is hidden first, so the expiry message or the application appears without
            // it behind.
            setVisible(false);
            // 0 means the trial has run out or the block flag is already stored. Message 116 is
            // shown and the process ends.
            if (CL_Registry.verifyKEYS() == 0) {
                CL_OptionPane.showMessageDialog(CL_Application.m_controller,
	                CL_AWT.createLabel(CL_Translations.translateByID(116,CL_Application.m_sLang)),
	                "EasyBackup", JOptionPane.INFORMATION_MESSAGE);
                System.exit(0);
            }
            // initialize runs on a new thread, so actionPerformed returns at once instead of
            // running the application inside the click handler.
            new Initialize().start();
        }
        	
        	// SAVE Button
        	
        else if (e.getSource() == m_btnSave) {
            
        	// Trim the fields
        	m_TxtUser.setText(m_TxtUser.getText().trim());
            // The trimmed text is written back so that later reads and the stored keys carry no
            // surrounding spaces. A field that is empty after trimming makes the click do nothing.
            m_TxtCode.setText(m_TxtCode.getText().trim());
        	
        	// Empty fields? 
        	if ((m_TxtUser.getText().equals("")) || (m_TxtCode.getText().equals(""))) 
  	        	return;
            
        	// Pirate Build?
        	int result = CL_IPPirates.forceTest(m_TxtUser.getText());
            
            // PIRATE
            if (result == 1){
                // Pirate
	            CL_OptionPane.showMessageDialog(CL_Application.m_controller,
	            	CL_AWT.createLabel(CL_Translations.translateByID(119,CL_Application.m_sLang) + " [http://www.software-vendor1.example/]"),
				    "EasyBackup", JOptionPane.INFORMATION_MESSAGE);
		            // forceTest result 1 ends the process after message 119, without touching any
		            // stored key. A result other than 0, 1 or 2 makes the click do nothing.
		            System.exit(0);
	            
            // HACK
            }
            else if (result == 2) {
                // Result 2 hides this dialog and sets the TRYS parameter to "true" before showing
                // the pirates dialog.
                setVisible(false);
            	CL_Parameters.set("TRYS", "true");
                CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
    			piratesDlg.setVisible(true);
    			// The dialog is painted right away because the sleep below blocks the event
    			// thread, which would otherwise paint it.
    			piratesDlg.update(piratesDlg.getGraphics());
    			
    			// Input and repainting are blocked for 30 seconds, after which the process ends.
    			try { Thread.sleep(30 * 1000); }
    			catch (InterruptedException e1) { }
    			
    			piratesDlg.setVisible(false);
            	System.exit(0);
            }
            else if (result == 0) {
            	
            	// HONEST USER
            	
            	
            	if (CL_Licence.controlLicence(m_licenceDlg, m_TxtUser.getText(), m_TxtCode.getText()) == true){

            		// Register this installation
            		int iResult = CL_IP.insertIP(m_TxtUser.getText(), m_TxtCode.getText()); 
            		// Error result: stop
            		if (iResult == 9999 || iResult == 99999)
	            	{
            			// Reached only when controlLicence accepted the name and code; a refusal
            			// shows message 115 and leaves the dialog open for another try. insertIP
            			// results of 9999 or 99999 are treated as errors, and message 140 ends the
            			// process. Any other value is used below as the installation count.
            			CL_OptionPane.showMessageDialog(CL_Application.m_controller,
            					CL_AWT.createLabel(CL_Translations.translateByID(140,CL_Application.m_sLang)),
            					"EasyBackup", JOptionPane.ERROR_MESSAGE);
            			System.exit(0);
	            	}
            		// SI / EN licences: maximum given by the installation server
            		if (m_TxtUser.getText().substring(2,4).equals("SI") 
            				|| m_TxtUser.getText().substring(2,4).equals("EN")) {
            			// For SI or EN names, characters 2 and 3 choose this branch, and the
            			// maximum comes from CL_IP. A name shorter than four characters makes
            			// substring throw StringIndexOutOfBoundsException.
            			int iMax = CL_IP.nbOfInstallationsMax(m_TxtUser.getText(), m_TxtCode.getText());
                		// Error result: stop
                		if (iMax == 9999 || iMax == 99999)
		            	{
                			CL_OptionPane.showMessageDialog((JFrame)null,
		            				(Object) CL_AWT.createLabel(CL_Translations.translateByID(140,CL_Application.m_sLang)),
		            				"EasyBackup", JOptionPane.ERROR_MESSAGE);
		            		System.exit(0);
		            	}
		                // With an installation count of 3 and a maximum of 5, the licence is
		                // accepted. With a count of 6, message 130 shows "[6 > 5]" and the process
		                // ends.
		                if (iResult <= iMax) {
		                    // KEY / LICENCE ok
		                    CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());
		                    
		                    // Remove the pirate lock
		                    CL_Registry.unblockPirate();
		
		                    // The keys are stored and the pirate lock is lifted before these
		                    // messages appear. Message 133 reports, for example, "3/5".
		                    CL_OptionPane.showMessageDialog(CL_Application.m_controller,	
	                                                        CL_AWT.createLabel(CL_Translations.translateByID(114,CL_Application.m_sLang)), 
	                                                        "EasyBackup", 
	                                                        JOptionPane.INFORMATION_MESSAGE);
	    		                CL_OptionPane.showMessageDialog(CL_Application.m_controller,	
	                                                        CL_AWT.createLabel(CL_Translations.translateByID(133,CL_Application.m_sLang) + " " + iResult + "/" + iMax), 
	                                                        "EasyBackup", 
	                                                        JOptionPane.INFORMATION_MESSAGE);
	    		                // The dialog is hidden before the controller starts on its own
	    		                // thread.
	    		                setVisible(false);
	                        new Initialize().start();
	                	}
		                else {
		                    CL_OptionPane.showMessageDialog((JFrame)null,
		    						(Object) CL_AWT.createLabel(CL_Translations.translateByID(130,CL_Application.m_sLang) + " [" + iResult + " > " + iMax + "]"),                                   
						            "EasyBackup", JOptionPane.ERROR_MESSAGE);
		    				System.exit(0);
		                }
		            }                
            		else {
            			// Other licences: maximum encoded in the user name
            			
			            if (iResult > 0 && iResult <=  Integer.parseInt(m_TxtUser.getText().substring(2,m_TxtUser.getText().indexOf("-")))) {
	                    // Correct user ID and licence
			                
			                // Store the encrypted keys
                            CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());
                            
		                    // Remove lock pirate
                            CL_Registry.unblockPirate();
                            // For other names, the maximum is the integer between index 2 and the
                            // first '-'; a name such as "xx10-…" gives 10, so a count of 1 to 10
                            // is accepted and 0 is refused. Non-digits there throw
                            // NumberFormatException, and a name without '-' makes substring throw.
                            CL_OptionPane.showMessageDialog(CL_Application.m_controller,	
                                                            CL_AWT.createLabel(CL_Translations.translateByID(114,CL_Application.m_sLang)), 
                                                            "EasyBackup", 
                                                            JOptionPane.INFORMATION_MESSAGE);
                            // Remaining installations are the maximum minus the count: 10 - 3
                            // shows 7.
                            CL_OptionPane.showMessageDialog(CL_Application.m_controller,	
                                                            CL_AWT.createLabel(CL_Translations.translateByID(129,CL_Application.m_sLang) + " " + (Integer.parseInt(m_TxtUser.getText().substring(2,m_TxtUser.getText().indexOf("-")))- iResult)), 
                                                            "EasyBackup", 
                                                            JOptionPane.INFORMATION_MESSAGE);
                            CL_OptionPane.showMessageDialog(CL_Application.m_controller,	
                                                            CL_AWT.createLabel(CL_Translations.translateByID(131,CL_Application.m_sLang)), 
                                                            "EasyBackup", 
                                                            JOptionPane.INFORMATION_MESSAGE);
                            // The dialog is hidden after the three messages, then the controller
                            // starts on its own thread.
                            setVisible(false);
                            new Initialize().start();
                    }
                    else {
                        // Reached when the count is 0 or above the maximum in the name. Message
                        // 130 is shown and the process ends.
                        CL_OptionPane.showMessageDialog(CL_Application.m_controller,	
                                                        CL_AWT.createLabel(CL_Translations.translateByID(130,CL_Application.m_sLang)), 
                                                        "EasyBackup", 
                                                        JOptionPane.ERROR_MESSAGE);
                        System.exit(0);
                    }
               }

            		
            }  
            else {
                // Bad user name or code
		            CL_OptionPane.showMessageDialog(CL_Application.m_controller,	
                                                CL_AWT.createLabel(CL_Translations.translateByID(115,CL_Application.m_sLang)), 
                                                "EasyBackup", 
                                                JOptionPane.INFORMATION_MESSAGE);
            }
            
           }
           
           
        }
     
    }
   
}
