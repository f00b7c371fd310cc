/*
 * Builds and runs the About window: the constructor lays out the version, a line for the
 * registered user, a read-only description, two link labels, an uninstall button and a close
 * button, with text looked up by message ID for the current language. initialize() should be
 * called before showing the dialog, since it reads the registered name, masks it into the user
 * line and enables uninstall only when a name exists. actionPerformed hides the window on close;
 * on uninstall it rereads name and licence, checks them, branches on the result of
 * CL_IPPirates.forceTest, and several branches end the process with System.exit(0).
 */
package Help;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;
import IP.CL_IPPirates;

import Licence.CL_Licence;
import Licence.CL_RegistryUser;

import Pirates.CL_PiratesDlg;

import Util.CL_AWT;
import Util.CL_LinkLabel;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class is the About dialog of the software
 */
public class CL_AboutDialog extends JDialog implements ActionListener, CL_Constants 
{
	private static final long serialVersionUID = -7821497888177722419L;

	private JLabel 		m_lblUser = null;

	private JButton 	m_btnUninstall = null;
	private JButton 	m_btnClose = null; 
	
	/*********************************************************************
	 * Constructor of the dialog
	 ********************************************************************/
	public CL_AboutDialog()
	{
		setFont(FONT_ARIAL_PLAIN_12);
		
		setTitle(CL_Translations.translateByID(9,CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/easybackup.gif"));	
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());	

	   	GridBagConstraints c = new GridBagConstraints();
	    	
		/******** row 0 ********/
		c.fill = GridBagConstraints.HORIZONTAL;
		// Every row sits in the single column 0 with 15 pixels of extra width and 10 of height,
		// and fill stretches each component to the column width; these values are reassigned
		// before each row although they never change, so only gridy differs from row to row.
		c.ipadx = 15;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 0;
		pnl.add(CL_AWT.createLabelB(CL_Translations.translateByID(14,CL_Application.m_sLang)+" "+VERSION), c);
	   	c.ipadx = 15;
	    	c.ipady = 10;
	    	c.gridx = 0;
	    	c.gridy = 1;
		pnl.add(m_lblUser = CL_AWT.createLabelB(CL_Translations.translateByID(13,CL_Application.m_sLang)+" "), c);
		c.ipadx = 15;
	    	c.ipady = 10;
	    	c.gridx = 0;
	    	c.gridy = 2;
		// Lines break at any character because only line wrap is turned on, not word wrap, and
		// text longer than the 400 by 100 area scrolls.
		JTextArea txtArea = new JTextArea(CL_Translations.translateByID(15,CL_Application.m_sLang));
		JScrollPane scroll = new JScrollPane(txtArea);
		scroll.setPreferredSize(new Dimension(400,100));
		txtArea.setFont(FONT_ARIAL_PLAIN_12);
		txtArea.setLineWrap(true);
		txtArea.setEditable(false);
		pnl.add(scroll, c);
	   	c.ipadx = 15;
	    	c.ipady = 10;
	    	c.gridx = 0;
	    	c.gridy = 3;
		pnl.add(new CL_LinkLabel("http://www.app-vendor.example/",URL_EUROPESOFTWARES+CL_Application.m_sLang), c);
	   	c.ipadx = 15;
	    	c.ipady = 10;
	    	c.gridx = 0;
	    	c.gridy = 4;
		pnl.add(new CL_LinkLabel("support@app-vendor.example","mailto:support@app-vendor.example"), c);
	   	c.ipadx = 15;
	    	c.ipady = 10;
	    	c.gridx = 0;
	    	c.gridy = 5;
		// Rows 5 and 7 hold a blank label only as spacing above and below the uninstall button.
		pnl.add(new JLabel(" "), c);
	   	c.ipadx = 15;
	    	c.ipady = 10;
	    	c.gridx = 0;
	    	c.gridy = 6;
		pnl.add(m_btnUninstall = CL_AWT.createButton300(this,CL_Translations.translateByID(128,CL_Application.m_sLang)), c);
	   	c.ipadx = 15;
	    	c.ipady = 10;
	    	c.gridx = 0;
	    	c.gridy = 7;
		pnl.add(new JLabel(" "), c);
		
		getContentPane().add(pnl,BorderLayout.CENTER);	
		
		JPanel buttonPane = new JPanel(); 
		buttonPane.add(m_btnClose = CL_AWT.createButton120(this,CL_Translations.translateByID(38,CL_Application.m_sLang)));		
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		// pack() sizes the window from the preferred sizes above before it is fixed in size and
		// centred on screen by the null argument.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}
	/*********************************************************************
	 * Shows the registered user and enables the uninstall button
	 ********************************************************************/	
	public void initialize()
	{
		String sUser = CL_RegistryUser.getName();
		
		m_btnUninstall.setEnabled(!sUser.equals(""));
		
		// The name is shown with everything between its first and last hyphen replaced by one
		// star, so AB-CD-EF becomes AB*EF and AB-EF also becomes AB*EF; with no hyphen, indexOf
		// returns -1 and substring(0,-1) throws. equals is called on the result, so getName() must
		// not return null.
		if (!sUser.equals(""))
			m_lblUser.setText(CL_Translations.translateByID(13,CL_Application.m_sLang) + " " + sUser.substring(0,sUser.indexOf("-")) + "*" + sUser.substring(sUser.lastIndexOf("-") + 1,sUser.length()));
	}
	/*********************************************************************
	 * Method to listen the events and invoke the appropriate methods
	 ********************************************************************/
	public void actionPerformed(ActionEvent e) 
   	{
// Button close
      	if (e.getSource() == m_btnClose)
		setVisible(false);
// Button uninstall
	else if (e.getSource() == m_btnUninstall)
	{	
		String sName 		= CL_RegistryUser.getName();
		String sLicence 	= CL_RegistryUser.getLicence();
		
		// The registry is read again here rather than relying on the button state; with no name,
		// or a licence that CL_Licence.controlLicence rejects, the process exits at once.
		if (sName.equals(""))
			System.exit(0);
		else
		if (CL_Licence.controlLicence(null,sName,sLicence))
		{
			// Only results 0, 1 and 2 are handled; any other value falls through and leaves the
			// dialog open with nothing changed.
			int result = CL_IPPirates.forceTest(sName);
		
			if (result == 0)
			{
               			int iResult = CL_IP.insertIP3(sName,sLicence);
				
				// When insertIP3 returns 9999 the keys are kept and the dialog stays open; any
				// other value is shown to the user in the second message and the program then
				// exits.
				if (iResult != 9999)
				{
            				// Stored keys are cleared before either message appears, so the reset
            				// does not depend on the user acknowledging them.
            				CL_RegistryUser.resetKEYS();

            				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(132,CL_Application.m_sLang)),	
					"EasyBackup", 
						JOptionPane.INFORMATION_MESSAGE);
    
					CL_OptionPane.showMessageDialog(CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(133,CL_Application.m_sLang) + " " + iResult),	
					"EasyBackup", 
						JOptionPane.INFORMATION_MESSAGE);

					System.exit(0);
               			}
			}
			else
			if (result == 1)
			{
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
				CL_AWT.createLabel(CL_Translations.translateByID(119,CL_Application.m_sLang)),	
				"EasyBackup", 
					JOptionPane.INFORMATION_MESSAGE);
			
				System.exit(0);
			}
			else
			if (result == 2)
			{
				setVisible(false);

				CL_Parameters.set("TRYS","true");

				CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
				piratesDlg.setVisible(true);
				// actionPerformed runs on the Swing event thread, which the sleep below blocks for
				// 30 seconds, so the dialog is painted by hand here; otherwise it would stay blank
				// until the thread is free again.
				piratesDlg.update(piratesDlg.getGraphics());

		           	try 
            			{
        		   	     	// An interruption is ignored and only shortens the wait; either way
        		   	     	// the dialog is then hidden and the process exits.
        		   	     	Thread.sleep(30 * 1000);
            			}
            			catch(InterruptedException e1)
            			{
            			}

				piratesDlg.setVisible(false);

				System.exit(0);
			}
		}
		else
        		System.exit(0);
	}
   }
}
