/*
 * Stores, clears and checks the user name and licence code registered on this machine. Each value
 * is kept twice: in user Preferences, joined with a machine identifier built from the MAC address
 * and encoded with CL_Crypto.cr, and in the CL_Licences entries CRYPTO_A, CRYPTO_B and CRYPTO_C.
 * verifyKEYS can use the CL_Licences copy to rebuild a Preferences entry that does not match this
 * machine. It repeats the licence check, the machine comparison, forceTest and the installation
 * count, then decides its result from the Preferences copy alone through getName and getLicence.
 * isLicenceOK holds the outcome of the latest insertKEYS, resetKEYS or verifyKEYS call.
 */
package Licence;

import Application.CL_Application;
import Application.Model.CL_Licences;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;
import IP.CL_IPPirates;

import Pirates.CL_PiratesDlg;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_Mac;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * User registration.
 *
 */
public class CL_RegistryUser implements CL_Constants {

        // Whether a valid licence is registered.
        public static boolean isLicenceOK = false;
        
        /**
         * Each Preferences value is the input, then '*', then getLocalHostName(). getName and
         * getLicence split at the last '*', so a value written on another machine fails their
         * suffix check. Each decr call elsewhere uses the same number as the matching cr call
         * here.
         */
        public static void insertKEYS(String _strName, String _strLicence) {
            
            // Store the code in the preferences
            Preferences p = Preferences.userRoot();

            // Fullname and Licence
	    p.put("EBNAMEKEY", CL_Crypto.cr(_strName + "*" + getLocalHostName(), 24));            
	    // The licence code gets the same machine suffix as the name, under its own number.
	    p.put("EBLICENCEKEY", CL_Crypto.cr(_strLicence + "*" + getLocalHostName(), 22));
           
            // The CL_Licences copy keeps the name and code without the suffix and stores the
            // machine identifier separately as CRYPTO_C, so verifyKEYS can compare it on its own.
            CL_Licences.set("CRYPTO_A", CL_Crypto.cr(_strName, 27));
            CL_Licences.set("CRYPTO_B", CL_Crypto.cr(_strLicence, 26));
            // The identifier stored here is what the restore branch of verifyKEYS later compares
            // with getLocalHostName().
            CL_Licences.set("CRYPTO_C", CL_Crypto.cr(getLocalHostName(), 29));
            
            // The licence has been entered and properly saved
            isLicenceOK = true;
           }
     
	    // RESET KEYS
	    public static void resetKEYS() {
	            
			// Clear the code in the preferences
	        Preferences p = Preferences.userRoot();
	            
	        // Fullname and Licence
			p.put("EBNAMEKEY", "");            
			// Both stores are cleared together with the flag.
			p.put("EBLICENCEKEY", "");
	           
	        // The CL_Licences copy is cleared as well.
	        CL_Licences.set("CRYPTO_A", "");
	        CL_Licences.set("CRYPTO_B", "");
	        CL_Licences.set("CRYPTO_C", "");
	        
	        // The flag is cleared as well.
	        isLicenceOK = false;
		}
    
    // Control certification keys
    public static boolean verifyKEYS() {

        // Reads the CL_Licences copy. If that copy is entirely empty while Preferences still gives
        // a name and code for this machine, false is returned at once, without the final check
        // below.
        String sCryptoA = CL_Crypto.decr(CL_Licences.get("CRYPTO_A"), 27);
        String sCryptoB = CL_Crypto.decr(CL_Licences.get("CRYPTO_B"), 26);
        String sCryptoC = CL_Crypto.decr(CL_Licences.get("CRYPTO_C"), 29);
        
	// Keys stored in the preferences but none in the licence file
        if (sCryptoA.equals("") && sCryptoB.equals("") && sCryptoC.equals("") && (!getName().equals("")) && (! getLicence().equals("")))
            return false;
            
        else if ((!sCryptoA.equals("")) && getName().equals("")) {  
            
    		// Checking the licence
            	if (CL_Licence.controlLicence(null, sCryptoA, sCryptoB) == true){
            		// This branch runs only when the CL_Licences copy has a name and Preferences
            		// gives none for this machine. Besides a successful licence check, the stored
            		// identifier must equal the current one, so a copy made on another machine
            		// fails this test.
            		if ((getLocalHostName().equals(sCryptoC))) {
	                               
	                // PIRATE BUILD?
	                int result = CL_IPPirates.forceTest(sCryptoA);
	
	                // PIRATE
	                if (result == 1){
	                    // Pirate
	                    CL_OptionPane.showMessageDialog(CL_Application.m_controller,CL_AWT.createLabel(CL_Translations.translateByID(119,CL_Application.m_sLang)),	
                                                                "EasyBackup", JOptionPane.INFORMATION_MESSAGE);
                            // forceTest result 1 shows message 119 and ends the process.
                            System.exit(0);
	                }
	                else if (result == 2) {   // HACK

	                	// Result 2 sets TRYS to "true" and shows the pirates dialog, painting it
	                	// at once because the calling thread is about to sleep.
	                	CL_Parameters.set("TRYS", "true");
	                    CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
	        			piratesDlg.setVisible(true);
	        			piratesDlg.update(piratesDlg.getGraphics());
	        			// The calling thread is blocked for 30 seconds, and then the process ends.
	        			try { Thread.sleep(30 * 1000); }
	        			catch (InterruptedException e) { }
	        			piratesDlg.setVisible(false);
	                	System.exit(0);
	                }
                            
                    // Honest customer
                    else if (result == 0) {
                        
                        	// SI / EN licences: maximum given by the installation server
                        	if (sCryptoA.substring(2,4).equals("SI") 
                        			|| sCryptoA.substring(2,4).equals("EN"))
   			            	{
                        		// Register this installation
                        		int iResult = CL_IP.insertIP(sCryptoA, sCryptoB); 
                        		// Error result: stop
                        		if (iResult == 9999 || iResult == 99999)
                        		{
                        			// For SI or EN names, the installation is registered first. A
                        			// 9999 or 99999 result shows message 140 and ends the process
                        			// before the maximum is requested.
                        			CL_OptionPane.showMessageDialog((JFrame)null,
                        					(Object) CL_AWT.createLabel(CL_Translations.translateByID(140,CL_Application.m_sLang)), 
                        					"EasyBackup", JOptionPane.ERROR_MESSAGE);
                        			System.exit(0);
                        		}
	                        	// The maximum comes from the installation server and goes through
	                        	// the same error check.
	                        	int iMax = CL_IP.nbOfInstallationsMax(sCryptoA, sCryptoB); 
   			            		// Error result: stop
                            	if (iMax == 9999 || iMax == 99999)
   			            		{
   			            			CL_OptionPane.showMessageDialog((JFrame)null,
   			            					(Object) CL_AWT.createLabel(CL_Translations.translateByID(140,CL_Application.m_sLang)), 
   			            					"EasyBackup", JOptionPane.ERROR_MESSAGE);
   			            			System.exit(0);
   			            		}
   			                    // With 2 installations and a maximum of 3, the keys are rewritten
   			                    // into Preferences. With 4, message 130 shows "[4 > 3]" and the
   			                    // process ends.
   			                    if (iResult <= iMax) {       
			                                // Key OK / LICENCE
			                                
			                                // Record data subscriber encrypted into the preferences
			                                CL_RegistryUser.insertKEYS(sCryptoA, sCryptoB);
		                                    // A 100×100 ok image is shown for 3 seconds and then
		                                    // hidden. DO_NOTHING_ON_CLOSE stops the user from
		                                    // closing it, and the sleep blocks the calling thread
		                                    // for that time.
		                                    JDialog f = new JDialog();
		                                    f.setTitle("LICENCE.XML");
		                                    f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		                                    JLabel lblImg = new JLabel (new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/ok.gif")));
		                                    lblImg.setPreferredSize(new Dimension(100,100));
		                                    f.add(lblImg, BorderLayout.CENTER);
		                                    f.pack();
		                                    f.setLocationRelativeTo(null);
		                                    f.setResizable(false);
		                                    f.setVisible(true);
		                                    try { Thread.sleep(3 * 1000); }
		                                    catch (InterruptedException e) { }
		                                    f.setVisible(false);
                            	}
	                            else {
	                                // Over the server's maximum, the process ends.
	                                CL_OptionPane.showMessageDialog((JFrame)null,
	                                		(Object) CL_AWT.createLabel(CL_Translations.translateByID(130,CL_Application.m_sLang) + " [" + iResult + " > " + iMax + "]"),
	                                		"EasyBackup", JOptionPane.ERROR_MESSAGE);
	                                System.exit(0);
	                            }                            		

                            }
                        	else {
                        	// Other licences: maximum encoded in the user name
                        		// Register this installation
                        		int iResult = CL_IP.insertIP(sCryptoA, sCryptoB); 
                        		// Error result: stop
                        		if (iResult == 9999 || iResult == 99999)
                        		{
                        			// For other names, the same insertIP error check ends the
                        			// process on 9999 or 99999.
                        			CL_OptionPane.showMessageDialog(CL_Application.m_controller,	
                        					CL_AWT.createLabel(CL_Translations.translateByID(140,CL_Application.m_sLang)), 
                        					"EasyBackup", JOptionPane.ERROR_MESSAGE);
                        			System.exit(0);
                        		}
	                            // Here a count from 0 up to the maximum between index 2 and the
	                            // first '-' is accepted. A name like "xx10-…" with a count of 0
	                            // passes, and a count of 11 is refused.
	                            if (iResult >= 0 && iResult <= Integer.parseInt(sCryptoA.substring(2,sCryptoA.indexOf("-")))) {
	                                // Correct user ID and licence
	                                    // Record data subscriber encrypted into the preferences
	                                    CL_RegistryUser.insertKEYS(sCryptoA, sCryptoB);
	                                    // Keys are rewritten into Preferences, and the ok image is
	                                    // shown for 3 seconds.
	                                    JDialog f = new JDialog();
	                                    f.setTitle("LICENCE.XML");
	                                    f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	                                    JLabel lblImg = new JLabel (new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/ok.gif")));
	                                    lblImg.setPreferredSize(new Dimension(100,100));
	                                    f.add(lblImg, BorderLayout.CENTER);
	                                    f.pack();
	                                    f.setLocationRelativeTo(null);
	                                    f.setResizable(false);
	                                    f.setVisible(true);
	                                    try { Thread.sleep(3 * 1000); }
	                                    catch (InterruptedException e) { }
	                                    f.setVisible(false);
                            	}
	                            else {
	                                // Licence refused
	                                JDialog f = new JDialog();
	                                f.setTitle("LICENCE.XML");
	                                f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	                                JLabel lblImg = new JLabel (new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
	                                lblImg.setPreferredSize(new Dimension(100,100));
	                                f.add(lblImg, BorderLayout.CENTER);
	                                f.pack();
	                                f.setLocationRelativeTo(null);
	                                f.setResizable(false);
	                                f.setVisible(true);
	                                try { Thread.sleep(3 * 1000); }
	                                catch (InterruptedException e) { }
	                                f.setVisible(false);
	                            }                            		
                        }
                    }
            	}
            	else {
                	// The identifier in CRYPTO_C differs from this machine's identifier. The notok
                	// image is shown and nothing is written.
                	JDialog f = new JDialog();
                    f.setTitle("LICENCE.XML");
                    f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    JLabel lblImg = new JLabel (new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
                    lblImg.setPreferredSize(new Dimension(100,100));
                    f.add(lblImg, BorderLayout.CENTER);
                    f.pack();
                    f.setLocationRelativeTo(null);
                    f.setResizable(false);
                    f.setVisible(true);
                    try { Thread.sleep(3 * 1000); }
                    catch (InterruptedException e) { }
                    f.setVisible(false);
            	}
			}
            	else {
                	// controlLicence rejected the stored copy. The notok image is shown and
                	// nothing is written.
                	JDialog f = new JDialog();
                    f.setTitle("LICENCE.XML");
                    f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    JLabel lblImg = new JLabel (new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
                    lblImg.setPreferredSize(new Dimension(100,100));
                    f.add(lblImg, BorderLayout.CENTER);
                    f.pack();
                    f.setLocationRelativeTo(null);
                    f.setResizable(false);
                    f.setVisible(true);
                    try { Thread.sleep(3 * 1000); }
                    catch (InterruptedException e) { }
                    f.setVisible(false);
            	}
        }
	              
        // Check the user name?
        if ((getName().equals("")) || getLicence().equals(""))
        	isLicenceOK = false;
        else
       		isLicenceOK = CL_Licence.controlLicence(null, getName(), getLicence()); 

        // The result comes only from Preferences. An empty name or code gives false; otherwise
        // controlLicence decides. This replaces the true that insertKEYS set during a restore.
        return(isLicenceOK);
    }
    
    
    /**
     * Decodes EBNAMEKEY and treats the text after the last '*' as the machine identifier.
     * "NAME*ID" returns "NAME" when ID equals getLocalHostName(), and "" otherwise.
     */
    public static String getName() {
        Preferences p = Preferences.userRoot();
        String sCryptoA = CL_Crypto.decr(p.get("EBNAMEKEY", ""), 24);
        String sCryptoC = sCryptoA.substring(sCryptoA.lastIndexOf("*")+1,sCryptoA.length());
        if (!sCryptoC.equals(getLocalHostName()))
    		return("");
    	else
    		return(sCryptoA.substring(0,sCryptoA.lastIndexOf("*")));
    }


    
    /**
     * Same scheme for EBLICENCEKEY: the code is returned only when its suffix matches this
     * machine.
     */
    public static String getLicence() {
        Preferences p = Preferences.userRoot();
        String sCryptoB = CL_Crypto.decr(p.get("EBLICENCEKEY", ""), 22);
        String sCryptoC = sCryptoB.substring(sCryptoB.lastIndexOf("*")+1,sCryptoB.length());
        if (!sCryptoC.equals(getLocalHostName()))
    		return("");
    	else
    		return(sCryptoB.substring(0,sCryptoB.lastIndexOf("*")));
    }

    
    /**
     * Returns hostName.
     * @return
     */
    public static String getLocalHostName() {
    	// Joins ten variants of the MAC string with '-', each changing one digit or upper-case
    	// letter; replacement is case-sensitive. For "0123" the first parts are "9123", "0133" and
    	// "5123". The result changes whenever CL_Mac reports a different address.
    	String sMac = CL_Mac.getMacAddress();
    	return (sMac.replace("0", "9") + "-" + 
    			sMac.replace("2", "3") + "-" + 
    			sMac.replace("0", "5") + "-" + 
    			sMac.replace("7", "1") + "-" + 
    			sMac.replace("6", "7") + "-" + 
    			sMac.replace("E", "F") + "-" + 
    			sMac.replace("2", "8") + "-" + 
    			sMac.replace("3", "6") + "-" + 
    			sMac.replace("F", "E") + "-" + 
    			sMac.replace("1", "2"));
    }
}
