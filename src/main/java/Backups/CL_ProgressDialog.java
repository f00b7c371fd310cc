/*
 * Shows a progress window for backup and restore runs at the lower right of the screen. It has one
 * bar for the current operation, one for the overall count, a stop button and two check boxes.
 * setWorking(true) zeroes the bars, clears the STOP flags of CL_Save and CL_Restore and shows the
 * window; the stop button sets both flags to true and hides it. In between, the caller sets the
 * maxima and operation counts, feeds progress through setCurrent and setCurrentAll, and reads the
 * boxes through isSwitchOffSelected and isLogOffSelected.
 */
package Backups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Logs.CL_LogRestore;
import Logs.CL_LogSave;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CL_ProgressDialog implements CL_Constants {

	private JDialog dialog = null;
	
	private JProgressBar pb = null;
	private JProgressBar pbAll = null;
	
	private JButton m_btnStop = null;
	
	/**
	 * One-based number of the running operation and the total count of operations; only setCurrent
	 * in save mode uses them, to share the bar among operations.
	 */
	private int iOperationCurrent = 0;
	private int iOperationsMax = 0;

	/**
	 * Picks the log the stop button writes to and how setCurrent fills the bar; every setWorking
	 * call sets it.
	 */
	private boolean m_isSave = true;

	private JCheckBox m_chkSwitchOff = null;
	private JCheckBox m_chkLogOff = null;
	
	
	public CL_ProgressDialog(CL_Controller _controller) {
		dialog = new JDialog();
		dialog.setTitle("EasyBackup");
		// Closing the window from its frame does nothing, so only the stop button or
		// setWorking(false) hides it.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		JPanel pnlC = new JPanel();
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		JLabel lblOne = null;
		pnl.add(lblOne = new JLabel(""), c);
		lblOne.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/one.png"));
		
		pb = new JProgressBar(0, 100);
		pb.setPreferredSize(new Dimension(200, 15));
		pb.setBorderPainted(true);
		pb.setStringPainted(true);
		pb.setValue(0);
		c.gridx = 1;
		c.gridy = 0;
		pnl.add(pb, c);
		
		c.gridx = 0;
		c.gridy = 1;
		JLabel lblAll = null;
		pnl.add(lblAll = new JLabel(""), c);
		lblAll.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/all.png"));
		
		pbAll = new JProgressBar(0, 100);
		pbAll.setPreferredSize(new Dimension(200, 15));
		pbAll.setBorderPainted(true);
		pbAll.setStringPainted(true);
		pbAll.setValue(0);
		c.gridx = 1;
		c.gridy = 1;
		pnl.add(pbAll, c);

		m_btnStop = new JButton("");
		m_btnStop.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/cancel.png"));
		m_btnStop.setPreferredSize(new Dimension(50, 75));
		m_btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if(m_isSave) {
					CL_LogSave.write(">>>>>>>>>>>>> " + CL_Translations.translateByID(138, CL_Application.m_sLang));					
				} else {
					CL_LogRestore.write(">>>>>>>>>>>>> " + CL_Translations.translateByID(138, CL_Application.m_sLang));
				}
				// Both flags are raised whatever the mode; in this class only setWorking(true)
				// clears them again.
				CL_Save.STOP = true;
				CL_Restore.STOP = true;
				if(dialog.isVisible() == true) {
					dialog.setVisible(false);
				}
			}
		});
		
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		pnl.add(m_chkLogOff = CL_AWT.createCheckBox(CL_Translations.translateByID(107, CL_Application.m_sLang)), c);
		m_chkLogOff.setFont(FONT_ARIAL_BOLD_11);
		m_chkLogOff.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Any change to this box, including its being cleared, clears the switch-off box
				// if that box is set.
				if(m_chkSwitchOff.isSelected()) {
					m_chkSwitchOff.setSelected(false);
				}
			}
		});
		m_chkLogOff.setSelected(false);
		
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		pnl.add(m_chkSwitchOff = CL_AWT.createCheckBox(CL_Translations.translateByID(106, CL_Application.m_sLang)), c);
		m_chkSwitchOff.setFont(FONT_ARIAL_BOLD_11);
		m_chkSwitchOff.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(m_chkLogOff.isSelected()) {
					m_chkLogOff.setSelected(false);
				}
			}
		});
		m_chkSwitchOff.setSelected(false);
		
		pnlC.add(pnl);
		pnlC.add(m_btnStop);
		
		dialog.getContentPane().add(pnlC);
		dialog.pack();
		dialog.setResizable(false);
		
		// With a 1920 by 1080 screen and a 300 by 100 dialog, the window lands at (1620, 940):
		// flush right and 40 pixels above the bottom edge.
		dialog.setLocation(new Point(
				(int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() - dialog.getWidth()), 
				(int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - dialog.getHeight() - 40)));
		
		reset();
	}

	
	/**
	 * Permet de prendre en compte une sauvegarde ou une restauration.
	 * @param _b boolean
	 * @param _isSave boolean
	 */
	public void setWorking(boolean _b, boolean _isSave) {
		m_isSave = _isSave;
		
		if(_b) {
			reset();
			CL_Save.STOP = false;
			CL_Restore.STOP = false;
			if(dialog.isVisible() == false) {
				dialog.setVisible(true);
			}			
		} else {
			if(dialog.isVisible() == true) {
				// The window stays up for one second before it hides, and the calling thread is
				// blocked for that time.
				try {
					Thread.sleep(1000);
				} catch (Exception e) {}
				dialog.setVisible(false);
			}
		}
	}
	
	
	public void reset() {
		pb.setValue(0);
		pbAll.setValue(0);		
	}
	
	public void setMax(int _iMax) {
		pb.setMaximum(_iMax);
	}
	public void setOperationCurrent(int _iOperationCurrent) {
		iOperationCurrent = _iOperationCurrent;
	}
	public void setOperationsMax(int _iOperationsMax) {
		iOperationsMax = _iOperationsMax;
	}
	public void setMaxAll(int _iMaxAll) {
		pbAll.setMaximum(_iMaxAll);
		pbAll.setString("[0/" + pbAll.getMaximum() + "]");
	}
	public void setCurrent(int _iCurrent) {
		if(m_isSave) {
			// Each operation owns an equal share of the bar, and _iCurrent is scaled into that
			// share. With iOperationsMax 4, iOperationCurrent 2 and _iCurrent 50, the value is 25
			// + 12.5 = 37.5, cut to 37. A meaningful value needs a positive count from
			// setOperationsMax.
			pb.setValue((int) (((iOperationCurrent-1)*100.0f/iOperationsMax) + _iCurrent*1.0f/iOperationsMax));
			pb.setString(CL_Translations.translateByID(120, CL_Application.m_sLang) + "... " + pb.getValue() + "%");
		} else {
			// In restore mode _iCurrent is used as given, against the maximum passed to setMax.
			pb.setValue(_iCurrent);
			pb.setString(CL_Translations.translateByID(121, CL_Application.m_sLang) + "... " + pb.getValue() + "%");			
		}
	}
	public void setCurrentAll(int _iCurrentAll) {
		pbAll.setValue(_iCurrentAll);
		pbAll.setString("[ " + _iCurrentAll + " / " + pbAll.getMaximum() + " ]");
	}
	
	/**
	 * Selecting the switch-off box fires its listener, which clears the log-off box. The _bVisible
	 * calls come last, so the final enabled state of both boxes and the stop button follows
	 * _bVisible alone.
	 */
	public void setSwitchOffVisible(boolean _bVisible, boolean _b) {
		m_chkSwitchOff.setSelected(_b);
		
		m_chkSwitchOff.setEnabled(!_b);
		m_chkLogOff.setEnabled(!_b);
		
		m_chkSwitchOff.setEnabled(_bVisible);
		m_chkLogOff.setEnabled(_bVisible);
		
		m_btnStop.setEnabled(_bVisible);
	}
	/**
	 * Works like setSwitchOffVisible, except that _b sets the log-off box, whose listener clears
	 * the switch-off box.
	 */
	public void setLogOffVisible(boolean _bVisible, boolean _b) {
		m_chkLogOff.setSelected(_b);
		
		m_chkSwitchOff.setEnabled(!_b);
		m_chkLogOff.setEnabled(!_b);
		
		m_chkSwitchOff.setEnabled(_bVisible);
		m_chkLogOff.setEnabled(_bVisible);
		
		m_btnStop.setEnabled(_bVisible);
	}
	
	public boolean isSwitchOffSelected() {
		return m_chkSwitchOff.isSelected();
	}
	
	public boolean isLogOffSelected() {
		return m_chkLogOff.isSelected();
	}
}
