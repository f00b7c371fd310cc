/*
 * Lists every stored backup definition in a table with one row per backup, and runs save, replace,
 * restore, duplicate, add, modify and delete actions on them from a right-click popup menu.
 * displayAll reloads the records from CL_Backups into m_backups, m_iDatas and m_objDatas, all
 * indexed by the same row number, and the renderers, menu enabling and worker threads rely on that
 * alignment. actionPerformed dispatches on the menu item that fired. Long operations run on Thread
 * subclasses that call CL_Save or CL_Restore, post a message, may shut down or log off and exit,
 * and otherwise reload the table. The two reminder checkboxes and spinners are persisted through
 * CL_Parameters and tint overdue date cells. The checkbox renderer writes each row's X mark back
 * to CL_Backups and picks the status image from the marked rows' last save results.
 */
package Backups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanBackup;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import Logs.CL_LogRestore;
import Logs.CL_LogSave;

import Util.CL_AWT;
import Util.CL_Array;
import Util.CL_Dateformat;
import Util.CL_OS;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;
import Util.CL_Units;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.xml.sax.SAXException;

// Backups
public class CL_BackupsDialog extends JDialog implements CL_Constants, ActionListener {
	private static final long serialVersionUID = -7766979574375537608L;
	private CL_Controller m_controller = null;
	private JButton m_btnSaveClose = null;
	private JScrollPane m_scrBackup = null;
	private JTable m_BackupTable = null;
	private DefaultTableModel m_BackupModel = null;
	private JPopupMenu m_PopupMenu = null;
	private JMenuItem m_mnuSaveAddBackup = null;
	private JMenuItem m_mnuSaveModifyBackup = null;
	private JMenuItem m_mnuSaveDeleteBackup = null;
	private JMenuItem m_mnuSave = null;
	private JMenuItem m_mnuForce = null;
	private JMenuItem m_mnuSaveSelected = null;
	private JMenuItem m_mnuSaveAll = null;
	private JMenuItem m_mnuReplace = null;
	private JMenuItem m_mnuReplaceSelected = null;
	private JMenuItem m_mnuReplaceAll = null;
	private JMenuItem m_mnuSaveAllException = null;
	private JMenuItem m_mnuRestore = null;
	private JMenuItem m_mnuRestoreSelected = null;
	private JMenuItem m_mnuRestoreAll = null;
	private JMenuItem m_mnuDuplicate = null;
	private JCheckBox m_chkRecallSave = null;
	private JSpinner m_spiRecallSave = null;
	private JCheckBox m_chkRecallReplace = null;
	private JSpinner m_spiRecallReplace = null;
	private JLabel m_lblImage = null;
	/**
	 * Index of the row displayAll is filling; it is reset to 0 and advances in step with the loop
	 * counter, so it equals the count of rows built so far.
	 */
	private int m_intLine = 0;
	/**
	 * Backup record ids parallel to table rows: row r shows record m_iDatas[r]. Modify, delete,
	 * duplicate and the single-row workers all turn the selected row into an id through this
	 * array, so it must be rebuilt whenever the table data is.
	 */
	private int[] m_iDatas = null;
	/**
	 * Cell values handed to the table model, one row per backup and 11 columns: mark, name, kind
	 * icon, time, size, then date and status icon for last save, last replace and last restore.
	 */
	private Object[][] m_objDatas = null;
	/**
	 * Headers for the 11 columns of m_objDatas; the three icon columns get "---" or an empty
	 * title, and column 0, "X", holds the selection mark that the (X) menu items act on.
	 */
	private String[] m_strColumns = new String[]{"X",CL_Translations.translateByID(42, CL_Application.m_sLang),"",CL_Translations.translateByID(43, CL_Application.m_sLang),CL_Translations.translateByID(44, CL_Application.m_sLang),CL_Translations.translateByID(59, CL_Application.m_sLang),"---",CL_Translations.translateByID(83, CL_Application.m_sLang),"---",CL_Translations.translateByID(60, CL_Application.m_sLang),"---"};
	/**
	 * Lets the worker threads use this dialog as the parent of the directory chooser.
	 */
	private CL_BackupsDialog m_this = null;

	/**
	 * Status image for m_lblImage when no X-marked backup has a last save result of "2" or "3"
	 * (see isCompleteOK).
	 */
	private final Icon okImg =
		new ImageIcon(
			Toolkit.getDefaultToolkit()
				.getImage(CL_Path.getDefault() + "Images/ok.gif"));

	/**
	 * Status image when some marked backup has result "2" but none has "3".
	 */
	private final Icon problemImg =
		new ImageIcon(
			Toolkit.getDefaultToolkit()
				.getImage(CL_Path.getDefault() + "Images/problem.gif"));

	/**
	 * Status image when any marked backup has last save result "3".
	 */
	private final Icon notokImg =
		new ImageIcon(
			Toolkit.getDefaultToolkit()
				.getImage(CL_Path.getDefault() + "Images/notok.gif"));

	/**
	 * Neutral image shown at start, and by showBackupsDlg when the table has no rows, since the
	 * image is otherwise set only while the checkbox column is painted.
	 */
	private final Icon noiconImg =
		new ImageIcon(
			Toolkit.getDefaultToolkit()
				.getImage(CL_Path.getDefault() + "Images/noicon.gif"));

	/**
	 * Backup beans in table-row order. displayAll loads it, and isCompleteOK and isCompleteNotOK
	 * reload it on every paint of the checkbox column, so the renderer and the Force worker read
	 * whichever copy was loaded last.
	 */
	private ArrayList<CL_BeanBackup> m_backups = null;

	/**
	 * Builds the popup menu, the table, the reminder panel and the close button, then packs. The
	 * stored reminder settings are applied only after the checkboxes, their listeners and the
	 * table exist, because setSelected can fire itemStateChanged, which saves the parameters and
	 * repaints the table. The dialog starts hidden and is shown later through showBackupsDlg.
	 */
	public CL_BackupsDialog(CL_Controller _controller) {
		// Titre
		setFont(FONT_ARIAL_PLAIN_12);
		setTitle(CL_Translations.translateByID(50, CL_Application.m_sLang));
		setIconImage(
			Toolkit.getDefaultToolkit()
				.getImage(CL_Path.getDefault() + "Images/easybackup.gif"));
		// Mise a jour du controlleur principal
		m_controller = _controller;
		// Inner Thread classes use this reference as the parent component of their dialogs.
		m_this = this;
		// Menu Popup
		m_PopupMenu = new JPopupMenu();
		// Every item receives this dialog through CL_AWT.createMenuItem, and actionPerformed
		// identifies the item by comparing the event source with these fields, so each item must
		// be kept in its field.
		m_PopupMenu.add(m_mnuDuplicate=CL_AWT.createMenuItem(this, CL_Translations.translateByID(101, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuSaveAddBackup=CL_AWT.createMenuItem(this, CL_Translations.translateByID(46, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuSaveModifyBackup=CL_AWT.createMenuItem(this, CL_Translations.translateByID(57, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuSaveDeleteBackup=CL_AWT.createMenuItem(this, CL_Translations.translateByID(58, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuSave=CL_AWT.createMenuItem(this, CL_Translations.translateByID(4, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuForce=CL_AWT.createMenuItem(this, CL_Translations.translateByID(110, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuSaveSelected=CL_AWT.createMenuItem(this, CL_Translations.translateByID(4, CL_Application.m_sLang)+" (X)"));
		m_PopupMenu.add(m_mnuSaveAll=CL_AWT.createMenuItem(this, CL_Translations.translateByID(39, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuReplace=CL_AWT.createMenuItem(this, CL_Translations.translateByID(122, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuReplaceSelected=CL_AWT.createMenuItem(this, CL_Translations.translateByID(122, CL_Application.m_sLang)+" (X)"));
		m_PopupMenu.add(m_mnuReplaceAll=CL_AWT.createMenuItem(this, CL_Translations.translateByID(124, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		// The label shows the DIRECTORYEXCEPTION parameter shortened by cut to 40 characters;
		// SaveAllException rebuilds the same label after the user picks a new directory.
		m_PopupMenu.add(m_mnuSaveAllException=CL_AWT.createMenuItem(this, CL_Translations.translateByID(4, CL_Application.m_sLang)+" (X)** ("+cut(CL_Parameters.get("DIRECTORYEXCEPTION"))+")"));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuRestore=CL_AWT.createMenuItem(this, CL_Translations.translateByID(40, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuRestoreSelected=CL_AWT.createMenuItem(this, CL_Translations.translateByID(40, CL_Application.m_sLang)+" (X)"));
		m_PopupMenu.add(m_mnuRestoreAll=CL_AWT.createMenuItem(this, CL_Translations.translateByID(41, CL_Application.m_sLang)));
		m_mnuDuplicate.setIcon(new ImageIcon(CL_Path.getDefault()+"images/duplicate.png"));
		m_mnuSaveAddBackup.setIcon(new ImageIcon(CL_Path.getDefault()+"images/backup_add.png"));
		m_mnuSaveModifyBackup.setIcon(new ImageIcon(CL_Path.getDefault()+"images/backup_modify.png"));
		m_mnuSaveDeleteBackup.setIcon(new ImageIcon(CL_Path.getDefault()+"images/backup_delete.png"));
		m_mnuSave.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
		m_mnuSaveSelected.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
		m_mnuSaveAll.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
		m_mnuForce.setIcon(new ImageIcon(CL_Path.getDefault()+"images/attention.png"));
		m_mnuReplace.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
		m_mnuReplaceSelected.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
		m_mnuReplaceAll.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
		m_mnuSaveAllException.setIcon(new ImageIcon(CL_Path.getDefault()+"images/save.png"));
		m_mnuRestore.setIcon(new ImageIcon(CL_Path.getDefault()+"images/restore.png"));
		m_mnuRestoreSelected.setIcon(new ImageIcon(CL_Path.getDefault()+"images/restore.png"));
		m_mnuRestoreAll.setIcon(new ImageIcon(CL_Path.getDefault()+"images/restore.png"));
		// Liste des backups existants
		m_BackupModel = new myTableModel();
		m_BackupTable = new JTable(m_BackupModel);
		m_BackupTable.setRowHeight(36);
		m_BackupTable.setShowGrid(false);
		// Single selection matters: setMenusEnabled and every single-row action read
		// getSelectedRow, which returns only one row.
		m_BackupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With auto resize off, the preferred widths set in displayAll stay as given:
		// 20+270+30+75+80+130+30+130+30+130+30 = 955 pixels, which fits the 970-pixel scroll pane.
		m_BackupTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_BackupTable.setFont(FONT_ARIAL_BOLD_14);
		// Evenement + Elements menu
		m_BackupTable.addMouseListener(new java.awt.event.MouseListener() {
			// Point of the last mouse press; the popup opens here even when the trigger arrives
			// with the release.
			private Point m_pntStart = null;
			public void mouseClicked(MouseEvent e) {
				// Double-clic
				if(e.getClickCount() == 2)
				{
			      JTable aTable = (JTable) e.getSource();
			      int iRow = aTable.rowAtPoint(e.getPoint());
			      if(iRow >= 0)
			      {
			      	CL_ModifyBackupDialog dlgModifyBackup = new CL_ModifyBackupDialog(m_controller, m_iDatas[iRow]);
			      	dlgModifyBackup.setVisible(true);
			      }
				}
			}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e)  {}
			public void mousePressed(MouseEvent e) {
	  			// Stored before mouseReleased runs, because mouseReleased reads m_pntStart to
	  			// place the popup.
	  			m_pntStart = e.getPoint();
	  			// On Linux the popup trigger comes with the press.
	  			mouseReleased(e);
			}
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger()) {
					JTable aTable = (JTable) e.getSource();
					int iRow = aTable.rowAtPoint(e.getPoint());
					// Menu states are recomputed only when the pointer is over a row; a
					// right-click on empty space shows the popup with the states left from the
					// previous time.
					if(iRow >=0) setMenusEnabled(iRow);
	    			m_PopupMenu.show((Component) e.getSource(), m_pntStart.x, m_pntStart.y);
				} 
			} 
		});
		// Panel central
		JPanel pnlC = new JPanel();
		// Grid layout: row 0 holds the table across two columns; column 0 of rows 1 to 5 holds the
		// status image; column 1 holds the title, the save reminder (row 3), the replace reminder
		// (row 4) and the legend for "**" (row 5).
		pnlC.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;
		// Liste des backups
		m_scrBackup = new JScrollPane(m_BackupTable);
		m_scrBackup.setPreferredSize(new Dimension(970,300));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		pnlC.add(m_scrBackup,c);
		// Image d'information
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 5;
		pnlC.add(m_lblImage = new JLabel(""), c);
		m_lblImage.setIcon(noiconImg);
		// Panel sauvegarde
		c.gridx = 1;
		c.gridy = 1;
		c.gridheight = 1;
		pnlC.add(CL_AWT.createLabel800M20(CL_Translations.translateByID(49, CL_Application.m_sLang)),c);
		JPanel pnlRecallSave = new JPanel();
		pnlRecallSave.add(m_chkRecallSave=CL_AWT.createCheckBox700B(CL_Translations.translateByID(137, CL_Application.m_sLang)));
		// Toggling the reminder saves all four settings and repaints, so the renderer redraws the
		// overdue tint in column 5 at once.
		m_chkRecallSave.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				saveParameters();
				m_BackupTable.repaint();
			}
		});
		// Days before a last save counts as overdue, 0 to 90 in steps of 1; 30 is replaced by the
		// stored value. The text field is read-only, so only the arrows change it. A spinner
		// change by itself is not written to CL_Parameters; it is saved with the next checkbox
		// toggle, though the renderer reads the spinner directly.
		pnlRecallSave.add(m_spiRecallSave=new JSpinner(new SpinnerNumberModel(30, 0, 90, 1)));
		m_spiRecallSave.setFont(FONT_ARIAL_BOLD_20);
		m_spiRecallSave.setPreferredSize(new Dimension(50,23));
		((JSpinner.NumberEditor)m_spiRecallSave.getEditor()).getTextField().setEditable(false);
		((JSpinner.NumberEditor)m_spiRecallSave.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
		((JSpinner.NumberEditor)m_spiRecallSave.getEditor()).getTextField().setForeground(Color.BLUE);
		c.gridx = 1;
		c.gridy = 3;
		pnlC.add(pnlRecallSave,c);
		// Panel remplacement
		JPanel pnlRecallReplace = new JPanel();
		pnlRecallReplace.add(m_chkRecallReplace=CL_AWT.createCheckBox700B(CL_Translations.translateByID(87, CL_Application.m_sLang)+" **"));
		// Same persistence and repaint as the save reminder, here for the replace date in column
		// 7.
		m_chkRecallReplace.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				saveParameters();
				m_BackupTable.repaint();
			}
		});
		// Day threshold for the replace reminder, with the same 0 to 90 range and read-only text
		// field as the save spinner.
		pnlRecallReplace.add(m_spiRecallReplace=new JSpinner(new SpinnerNumberModel(30, 0, 90, 1)));
		m_spiRecallReplace.setFont(FONT_ARIAL_BOLD_20);
		m_spiRecallReplace.setPreferredSize(new Dimension(50,23));
		((JSpinner.NumberEditor)m_spiRecallReplace.getEditor()).getTextField().setEditable(false);
		((JSpinner.NumberEditor)m_spiRecallReplace.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
		((JSpinner.NumberEditor)m_spiRecallReplace.getEditor()).getTextField().setForeground(Color.BLUE);
		c.gridx = 1;
		c.gridy = 4;
		pnlC.add(pnlRecallReplace,c);
		c.gridx = 1;
		c.gridy = 5;
		// Legend for the "**" mark that also appears on the replace reminder and on the
		// exception-directory save item.
		pnlC.add(CL_AWT.createLabel800B("    **        + "+CL_Translations.translateByID(33, CL_Application.m_sLang)+", + Start, Save(X) & Shutdown"),c);
		getContentPane().add(pnlC,BorderLayout.CENTER);
		// Bouton
		JPanel pnlButton = new JPanel();
		// Despite its field name, this button only hides the dialog (see actionPerformed).
		pnlButton.add(m_btnSaveClose=CL_AWT.createButton200(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
		getContentPane().add(pnlButton,BorderLayout.SOUTH);
		// Pack
		pack();
		setResizable(false);
		// Centres the dialog on screen because the argument is null.
		setLocationRelativeTo(null);
		// Non visible par defaut
		setVisible(false);
		// Valeurs par defaut
		restoreParameters();
		// Remplissage table backups
		displayAll();
	} // Constructeur

	/**
	 * Copies the four stored settings into the controls. parseInt throws NumberFormatException on
	 * a value that is not an integer; parseBoolean returns false for anything other than "true" in
	 * any case, including null.
	 */
	private void restoreParameters() {
		m_spiRecallSave.setValue(Integer.parseInt(CL_Parameters.get("DAYSRECALLSAVE")));
		m_chkRecallSave.setSelected(Boolean.parseBoolean(CL_Parameters.get("CHKRECALLSAVE")));
		m_spiRecallReplace.setValue(Integer.parseInt(CL_Parameters.get("DAYSRECALLREPLACE")));
		m_chkRecallReplace.setSelected(Boolean.parseBoolean(CL_Parameters.get("CHKRECALLREPLACE")));
	} // restoreParameters

	/**
	 * Writes values as strings such as "30" and "true", which is the form restoreParameters parses
	 * back.
	 */
	private void saveParameters() {
		CL_Parameters.set("DAYSRECALLSAVE", m_spiRecallSave.getValue()+"");
		CL_Parameters.set("CHKRECALLSAVE", m_chkRecallSave.isSelected()+"");
		CL_Parameters.set("DAYSRECALLREPLACE", m_spiRecallReplace.getValue()+"");
		CL_Parameters.set("CHKRECALLREPLACE", m_chkRecallReplace.isSelected()+"");
	} // saveParameters
	
	/**
	 * Enables popup items for the current selection; with single selection mode the count is 0 or
	 * 1. With no selection, only add and the items for all rows or marked rows stay enabled. _iRow
	 * is the row under the pointer and indexes m_backups.
	 */
	private void setMenusEnabled(int _iRow) {
		// 0 selection
		if(m_BackupTable.getSelectedRowCount() == 0)
		{
			m_mnuDuplicate.setEnabled(false);
			m_mnuSaveAddBackup.setEnabled(true);
			m_mnuSaveModifyBackup.setEnabled(false);
			m_mnuSaveDeleteBackup.setEnabled(false);
			m_mnuSave.setEnabled(false);
			m_mnuSaveSelected.setEnabled(true);
			m_mnuSaveAll.setEnabled(true);
			m_mnuForce.setEnabled(false);
			m_mnuReplace.setEnabled(false);
			m_mnuReplaceSelected.setEnabled(true);
			m_mnuReplaceAll.setEnabled(true);
			m_mnuSaveAllException.setEnabled(true);
			m_mnuRestore.setEnabled(false);
			m_mnuRestoreSelected.setEnabled(true);
			m_mnuRestoreAll.setEnabled(true);
		}
		// 1 selection
		else if(m_BackupTable.getSelectedRowCount() == 1)
		{
			m_mnuDuplicate.setEnabled(true);
			m_mnuSaveAddBackup.setEnabled(true);
			m_mnuSaveModifyBackup.setEnabled(true);
			m_mnuSaveDeleteBackup.setEnabled(true);
			// Plain save is allowed only when the last save result is "0" or "1"; for "2" or "3"
			// it is disabled.
			m_mnuSave.setEnabled(
				m_backups.get(_iRow).getSaveFailLastExecution().equals("0") ||
				m_backups.get(_iRow).getSaveFailLastExecution().equals("1")
			);
			m_mnuSaveSelected.setEnabled(true);
			m_mnuSaveAll.setEnabled(true);
			// Force is the fallback to plain save: it is enabled only when save was just disabled
			// and the backup has a last save date. Example: result "3" with a date gives save off
			// and force on; result "1" gives save on and force off. This line must follow the
			// m_mnuSave update because it reads that state.
			m_mnuForce.setEnabled(!m_mnuSave.isEnabled() &&
				!m_backups.get(_iRow).getSaveDateLastExecution().equals(""));
			m_mnuReplace.setEnabled(true);
			m_mnuReplaceSelected.setEnabled(true);
			m_mnuReplaceAll.setEnabled(true);
			m_mnuSaveAllException.setEnabled(true);
			m_mnuRestore.setEnabled(true);
			m_mnuRestoreSelected.setEnabled(true);
			m_mnuRestoreAll.setEnabled(true);
		}
	} // setMenusEnabled

	/**
	 * The status image is otherwise updated only by MyCheckBoxRenderer, which never runs for an
	 * empty table, so the neutral image is set here.
	 */
	public void showBackupsDlg() {
		if(m_BackupTable.getRowCount() == 0) m_lblImage.setIcon(noiconImg);
			setVisible(true);
	} // showBackupsDlg

	/**
	 * initialize runs before the dialog is shown so that it opens in its initial state.
	 */
	public void showAddBackupsDlg() {
		m_controller.getAddBackupDlg().initialize();
		m_controller.getAddBackupDlg().setVisible(true);
	} // showAddBackupsDlg

	/**
	 * Each branch handles one menu item or the button and returns. Long actions hide this dialog,
	 * switch the controller icon to its working state, show the switch-off and log-off options on
	 * the progress dialog and, for single-row save, force, replace and restore, open the matching
	 * log, all on the event thread. They then start a worker thread so the window stays responsive
	 * while the backup runs.
	 */
	public void actionPerformed(ActionEvent e) {
		// Duplicata
		if(e.getSource() == m_mnuDuplicate)
		{
			try {
				// Duplicating loads the record by id, appends "[COPY]" to its name and stores it
				// as a new record. XML or I/O failures are reported with the BACKUPS.XML file
				// name, and the table is reloaded in every case.
				if(m_BackupTable.getSelectedRowCount() > 0) {
					CL_BeanBackup bb = CL_Backups.getById(m_iDatas[m_BackupTable.getSelectedRow()]);
					bb.setName(bb.getName()+"[COPY]");
					CL_Backups.addRecord(bb);
				}
			} catch (SAXException e1) {
				e1.printStackTrace();
				m_controller.setMessageError(CL_Translations.translateByID(56, CL_Application.m_sLang) + "BACKUPS.XML");
			} catch (IOException e1) {
				e1.printStackTrace();
				m_controller.setMessageError(CL_Translations.translateByID(56, CL_Application.m_sLang) + "BACKUPS.XML");
			}
			displayAll();
			return;
		}
		// Ajout
		if(e.getSource() == m_mnuSaveAddBackup)
		{
			// Version gratuite : nombre de backups limite
			if(CL_Backups.selectAll().size()>2 && !CL_RegistryUser.isLicenceOK)
			{
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(100, CL_Application.m_sLang)),
					"EasyBackup", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			m_controller.getAddBackupDlg().initialize();
			m_controller.getAddBackupDlg().setVisible(true);
			return;
		}
		// Modification
		if(e.getSource() == m_mnuSaveModifyBackup)
		{
			if(m_BackupTable.getSelectedRowCount() > 0)
			{
				CL_ModifyBackupDialog dlgModifyBackup = new CL_ModifyBackupDialog(m_controller, m_iDatas[m_BackupTable.getSelectedRow()]);
				dlgModifyBackup.setVisible(true);
			}
			return;
		}
		// Suppression
		if(e.getSource() == m_mnuSaveDeleteBackup)
		{
			if(m_BackupTable.getSelectedRowCount() > 0)
			{
				// Deletion asks for confirmation and removes the record whose id matches the
				// selected row, then reloads the table so that the rows and m_iDatas match again.
				int n = CL_OptionPane.showConfirmDialog(
						CL_Application.m_controller,
						CL_AWT.createLabel(CL_Translations.translateByID(127, CL_Application.m_sLang)),
						"EasyBackup",
						JOptionPane.YES_NO_OPTION);
				if(n==JOptionPane.YES_OPTION) {
					CL_Backups.deleteById(m_iDatas[m_BackupTable.getSelectedRow()]);
					displayAll();
				}
			}
			return;
		}
		// Sauvegarde selectionnee
		if(e.getSource() == m_mnuSave)
		{
			if(m_BackupTable.getSelectedRowCount() > 0)
			{
				// The progress dialog offers switch-off and log-off before the work starts; the
				// worker reads isSwitchOffSelected and isLogOffSelected once the operation ends.
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(true);
				m_controller.getBackupsDlg().setVisible(false);
				try {
					// The save log is opened here and closed by the Save worker after saveBackup
					// returns. If opening fails, the log is closed, an error is posted and no
					// worker starts.
					CL_LogSave.open();
				} catch (IOException e1) {
					m_controller.setMessageError(
							CL_Translations.translateByID(23, CL_Application.m_sLang));
					CL_LogSave.close();
					return;
				}
				new Save().start();
			}
			return;
		}
		// Sauvegarde forcee
		if(e.getSource() == m_mnuForce)
		{
			if(m_BackupTable.getSelectedRowCount() > 0)
			{
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(true);
				m_controller.getBackupsDlg().setVisible(false);
				try {
					CL_LogSave.open();
				} catch (IOException e1) {
					m_controller.setMessageError(
							CL_Translations.translateByID(23, CL_Application.m_sLang));
					CL_LogSave.close();
					return;
				}
				// Force opens the same save log as plain save; the worker first clears the replace
				// history, then saves with the force argument set.
				new Force().start();
			}
			return;
		}
		// Sauvegarde complete
		if(e.getSource() == m_mnuSaveAll)
		{
			// Saving every backup asks for confirmation first and, unlike the single-row actions,
			// opens no log here.
			int n = CL_OptionPane.showConfirmDialog(
					CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(62, CL_Application.m_sLang)),
					"EasyBackup",
					JOptionPane.YES_NO_OPTION);
			if(n==JOptionPane.YES_OPTION) {
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(true);
				m_controller.getBackupsDlg().setVisible(false);
				new SaveAll().start();
			}
			return;
		}
		// Sauvegarde selectionnee X
		if(e.getSource() == m_mnuSaveSelected)
		{
			// Same flow as saving all backups, but the worker acts only on rows carrying the X
			// mark, which the checkbox renderer stores in CL_Backups.
			int n = CL_OptionPane.showConfirmDialog(
					CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(62, CL_Application.m_sLang)+"(X)"),
					"EasyBackup",
					JOptionPane.YES_NO_OPTION);
			if(n==JOptionPane.YES_OPTION) {
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(true);
				m_controller.getBackupsDlg().setVisible(false);
				new SaveSelected().start();
			}
			return;
		}
		// Remplacement
		if(e.getSource() == m_mnuReplace)
		{
			// Replace opens the save log as plain save does; the Replace worker closes it.
			if(m_BackupTable.getSelectedRowCount() > 0)
			{
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(true);
				m_controller.getBackupsDlg().setVisible(false);
				try {
					CL_LogSave.open();
				} catch (IOException e1) {
					m_controller.setMessageError(
							CL_Translations.translateByID(23, CL_Application.m_sLang));
					CL_LogSave.close();
					return;
				}
				new Replace().start();
			}
			return;
		}
		// Remplacement complete
		if(e.getSource() == m_mnuReplaceAll)
		{
			// Replacing all backups reuses the confirmation text of saving all and starts the
			// ReplaceAll worker.
			int n = CL_OptionPane.showConfirmDialog(
					CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(62, CL_Application.m_sLang)),
					"EasyBackup",
					JOptionPane.YES_NO_OPTION);
			if(n==JOptionPane.YES_OPTION) {
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(true);
				m_controller.getBackupsDlg().setVisible(false);
				new ReplaceAll().start();
			}
			return;
		}
		// Remplacement selectionnee
		if(e.getSource() == m_mnuReplaceSelected)
		{
			int n = CL_OptionPane.showConfirmDialog(
					CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(62, CL_Application.m_sLang)+"(X)"),
					"EasyBackup",
					JOptionPane.YES_NO_OPTION);
			if(n==JOptionPane.YES_OPTION) {
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(true);
				m_controller.getBackupsDlg().setVisible(false);
				new ReplaceSelected().start();
			}
			return;
		}
		// Sauvegarde complete dans repertoire d'exception
		if(e.getSource() == m_mnuSaveAllException)
		{
			// The exception-directory save needs at least one marked backup; otherwise an error
			// message is shown. There is no confirmation and the dialog is not hidden here;
			// SaveAllException does both steps after the directory is chosen.
			if(CL_Backups.countSelected() > 0) new SaveAllException().start();
			else CL_OptionPane.showMessageDialog(
					CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(82, CL_Application.m_sLang)+"(X)"),
					"EasyBackup",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Restauration selectionnee
		if(e.getSource() == m_mnuRestore)
		{
			if(m_BackupTable.getSelectedRowCount() > 0)
			{
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(true);
				m_controller.getBackupsDlg().setVisible(false);
				try {
					// Restore uses its own log, opened here and closed by the Restore worker.
					CL_LogRestore.open();
				} catch (IOException e1) {
					m_controller.setMessageError(
							CL_Translations.translateByID(24, CL_Application.m_sLang));
					CL_LogRestore.close();
					return;
				}
				new Restore().start();
			}
			return;
		}
		// Restauration complete
		if(e.getSource() == m_mnuRestoreAll)
		{
			// Restoring all and restoring marked rows start their workers at once; those workers
			// ask for confirmation themselves.
			new RestoreAll().start();
			return;
		}
		// Restauration selectionnee X
		if(e.getSource() == m_mnuRestoreSelected)
		{
			new RestoreSelected().start();
			return;
		}
		// Fermer
		if(e.getSource() == m_btnSaveClose)
		{
			// Closing only hides the dialog, so the same instance and its table stay in use.
			setVisible(false);
			return;
		}
		return;
	} // actionPerformed

	/**
	 * Rebuilds the whole table from CL_Backups.selectAll: one row per record, with the id in
	 * m_iDatas and the cell values in m_objDatas, in the order the list returns. setDataVector
	 * replaces the model's data and columns, so the table recreates its columns and the widths and
	 * renderers are set again afterwards.
	 */
	public void displayAll() {
		m_intLine = 0;
		// Starts from zero rows, so an empty backup list leaves an empty table with the 11
		// headers.
		m_objDatas = new String[0][11];
		m_iDatas = new int[0];
		m_backups = CL_Backups.selectAll();
		for(int i=0;i<m_backups.size();i++)
		{
			// Both arrays grow by one row per record, keeping m_iDatas and m_objDatas the same
			// length as m_backups.
			m_objDatas = CL_Array.arrayExpand(m_objDatas);
			m_iDatas = CL_Array.arrayExpand(m_iDatas);
			// Identifiant et selection
			m_iDatas[m_intLine] = m_backups.get(i).getId();
			// Column 0 holds a Boolean for the checkbox renderer. Column 2 shows a directory icon
			// when the backup is neither compressed nor protected, a secured-archive icon when
			// protected, and otherwise a plain archive icon. Columns 6, 8 and 10 show no icon when
			// the matching date is empty, and otherwise the ok, problem or not-ok icon for result
			// "1", "2" or "3". For any other result the cell stays null, which draws no icon.
			m_objDatas[m_intLine][0] = new Boolean(m_backups.get(i).getSelected());
			// Nom du backup
			m_objDatas[m_intLine][1] = m_backups.get(i).getName();
			// Icone
			if(!m_backups.get(i).getCompressed() && !m_backups.get(i).getProtected())
				m_objDatas[m_intLine][2] = new ImageIcon(CL_Path.getDefault()+"images/backup_dir.png");
			else if(m_backups.get(i).getProtected())
				m_objDatas[m_intLine][2] = new ImageIcon(CL_Path.getDefault()+"images/backup_arch_secu.png");
			else m_objDatas[m_intLine][2] = new ImageIcon(CL_Path.getDefault()+"images/backup_arch.png");
			// Temps du backup
			m_objDatas[m_intLine][3] = CL_Units.conv60(m_backups.get(i).getTime());
			// Taille du backup
			m_objDatas[m_intLine][4] = CL_Units.cOctets(m_backups.get(i).getLength()+"");
			// Bandeau de la date de derniere sauvegarde
			m_objDatas[m_intLine][5] = m_backups.get(i).getSaveDateLastExecution();
			// Icone
			if(m_backups.get(i).getSaveDateLastExecution().equals("")) m_objDatas[m_intLine][6] = new ImageIcon(CL_Path.getDefault()+"images/noicon.png");
			else if(m_backups.get(i).getSaveFailLastExecution().equals("1")) m_objDatas[m_intLine][6] = new ImageIcon(CL_Path.getDefault()+"images/backup_ok.png");
			else if(m_backups.get(i).getSaveFailLastExecution().equals("2")) m_objDatas[m_intLine][6] = new ImageIcon(CL_Path.getDefault()+"images/backup_pb.png");
			else if(m_backups.get(i).getSaveFailLastExecution().equals("3")) m_objDatas[m_intLine][6] = new ImageIcon(CL_Path.getDefault()+"images/backup_notok.png");
			// Bandeau de la date de dernier remplacement
			m_objDatas[m_intLine][7] = m_backups.get(i).getReplaceDateLastExecution();
			// Icone
			if(m_backups.get(i).getReplaceDateLastExecution().equals("")) m_objDatas[m_intLine][8] = new ImageIcon(CL_Path.getDefault()+"images/noicon.png");
			else if(m_backups.get(i).getReplaceFailLastExecution().equals("1")) m_objDatas[m_intLine][8] = new ImageIcon(CL_Path.getDefault()+"images/backup_ok.png");
			else if(m_backups.get(i).getReplaceFailLastExecution().equals("2")) m_objDatas[m_intLine][8] = new ImageIcon(CL_Path.getDefault()+"images/backup_pb.png");
			else if(m_backups.get(i).getReplaceFailLastExecution().equals("3")) m_objDatas[m_intLine][8] = new ImageIcon(CL_Path.getDefault()+"images/backup_notok.png");
			// Bandeau de la date de derniere restauration
			m_objDatas[m_intLine][9] = m_backups.get(i).getRestoreDateLastExecution();
			// Icone
			if(m_backups.get(i).getRestoreDateLastExecution().equals("")) m_objDatas[m_intLine][10] = new ImageIcon(CL_Path.getDefault()+"images/noicon.png");
			else if(m_backups.get(i).getRestoreFailLastExecution().equals("1")) m_objDatas[m_intLine][10] = new ImageIcon(CL_Path.getDefault()+"images/backup_ok.png");
			else if(m_backups.get(i).getRestoreFailLastExecution().equals("2")) m_objDatas[m_intLine][10] = new ImageIcon(CL_Path.getDefault()+"images/backup_pb.png");
			else if(m_backups.get(i).getRestoreFailLastExecution().equals("3")) m_objDatas[m_intLine][10] = new ImageIcon(CL_Path.getDefault()+"images/backup_notok.png");
			// Advances in step with i, so row m_intLine always describes m_backups.get(i).
			m_intLine++;
		}
		// Reformatage
		m_BackupModel.setDataVector(m_objDatas, m_strColumns);
		// Largeur colonnes
		for(int i=0;i<11;i++)
		{
			// Widths and renderers must be reapplied after every setDataVector, because the
			// columns that held them were just replaced. Column 0 gets the checkbox renderer and
			// editor; columns 1 to 10 each get their own AttributiveCellRenderer.
			switch(i) {
				case 0: // Selection
					TableColumn col0 = m_BackupTable.getColumnModel().getColumn(0); col0.setPreferredWidth(20);
					col0.setCellRenderer(new MyCheckBoxRenderer());
					// The checkbox editor writes the toggled Boolean into the model; the next
					// paint of that cell passes it to CL_Backups.updateSelectedByID.
					col0.setCellEditor(new DefaultCellEditor(new JCheckBox()));
					break;
				case 1: // Nom du backup
					TableColumn col1 = m_BackupTable.getColumnModel().getColumn(1); col1.setPreferredWidth(270);
					col1.setCellRenderer(new AttributiveCellRenderer());
					break;
				case 2: // Archive protegee/compressee
					TableColumn col2 = m_BackupTable.getColumnModel().getColumn(2); col2.setPreferredWidth(30);
					col2.setCellRenderer(new AttributiveCellRenderer());
					break;
				case 3:	// Temps du backup
					TableColumn col3 = m_BackupTable.getColumnModel().getColumn(3); col3.setPreferredWidth(75);
					col3.setCellRenderer(new AttributiveCellRenderer());
					break;
				case 4: // Taille du backup
					TableColumn col4 = m_BackupTable.getColumnModel().getColumn(4); col4.setPreferredWidth(80);
					col4.setCellRenderer(new AttributiveCellRenderer());
					break;
				case 5: // Bandeau de la date de la derniere sauvegarde
					TableColumn col5 = m_BackupTable.getColumnModel().getColumn(5);
					col5.setPreferredWidth(130);
					col5.setCellRenderer(new AttributiveCellRenderer());
					break;
				case 6: // Icone de la derniere sauvegarde
					TableColumn col6 = m_BackupTable.getColumnModel().getColumn(6); col6.setPreferredWidth(30);
					col6.setCellRenderer(new AttributiveCellRenderer());
					break;
				case 7:
					TableColumn col7 = m_BackupTable.getColumnModel().getColumn(7); col7.setPreferredWidth(130);
					col7.setCellRenderer(new AttributiveCellRenderer());
					break;
				case 8:
					TableColumn col8 = m_BackupTable.getColumnModel().getColumn(8); col8.setPreferredWidth(30);
					col8.setCellRenderer(new AttributiveCellRenderer());
					break;
				case 9:
					TableColumn col9 = m_BackupTable.getColumnModel().getColumn(9); col9.setPreferredWidth(130);
					col9.setCellRenderer(new AttributiveCellRenderer());
					break;
				case 10:
					TableColumn col10 = m_BackupTable.getColumnModel().getColumn(10); col10.setPreferredWidth(30);
					col10.setCellRenderer(new AttributiveCellRenderer());
					break;
			}
		}
	} // displayAll

	/**
	 * Model for the backup table: only column 0, the X mark, can be edited; every other column is
	 * display only.
	 */
	class myTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 8978872185985240302L;
		// Seule la colonne de selection est editable
		public boolean isCellEditable(int row, int column) {
			// Columns 1 to 10 are derived from the records and rebuilt by displayAll, so edits
			// there would not persist.
			if(column > 0) return false;
			else return true;
		}
	} // myTableModel

	/**
	 * Draws columns 1 to 10 through one opaque JLabel per column. Font, foreground and background
	 * are set on that label for each cell and carry over to the next cell drawn unless they are
	 * set again.
	 */
	class AttributiveCellRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = -6021478807915090L;
		public AttributiveCellRenderer() {
			setOpaque(true);
		}
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
		{
			// Icon : détection colonne 2 / 6 / 8 / 10
			if(column == 2 || column == 6 || column == 8 || column == 10) {
				ImageIcon img = (ImageIcon)value; 
				setText(null);
				setIcon(img);
				// Even rows are light grey (224,224,224) and odd rows white, giving the stripes; a
				// selected row turns cyan.
				if((row % 2) == 0) this.setBackground(new Color(224,224,224));
				else this.setBackground(Color.WHITE);
				if(isSelected) setBackground(Color.CYAN);
				return this;
			}
			// Gestion couleur
			if((row % 2) == 0)
				setBackground(new Color(224,224,224));
            else
                setBackground(Color.WHITE);
			// Pour le nom de la sauvegarde
			if(column == 1) setFont(FONT_ARIAL_BOLD_22);
			if(column == 1 || column == 3 || column == 4 ||
			   column == 5 || column == 7 || column == 9)
			   	setFont(FONT_ARIAL_BOLD_16);
			// Time and size show in blue.
			if(column == 3 || column == 4) setForeground(Color.BLUE);
			// The last save date is coloured by its result: "1" green (0,128,0), "2" orange
			// (255,102,0), "3" red. Columns 7 and 9 apply the same scheme to the replace and
			// restore results below.
			if(column == 5 && m_backups.get(row).getSaveFailLastExecution().equals("1"))
				setForeground(new Color(0,128,0));
			if(column == 5 && m_backups.get(row).getSaveFailLastExecution().equals("2"))
				setForeground(new Color(255,102,0));
			if(column == 5 && m_backups.get(row).getSaveFailLastExecution().equals("3"))
				setForeground(Color.RED);
			if(column == 7 && m_backups.get(row).getReplaceFailLastExecution().equals("1"))
				setForeground(new Color(0,128,0));
			if(column == 7 && m_backups.get(row).getReplaceFailLastExecution().equals("2"))
				setForeground(new Color(255,102,0));
			if(column == 7 && m_backups.get(row).getReplaceFailLastExecution().equals("3"))
				setForeground(Color.RED);
			if(column == 9 && m_backups.get(row).getRestoreFailLastExecution().equals("1"))
				setForeground(new Color(0,128,0));
			if(column == 9 && m_backups.get(row).getRestoreFailLastExecution().equals("2"))
				setForeground(new Color(255,102,0));
			if(column == 9 && m_backups.get(row).getRestoreFailLastExecution().equals("3"))
				setForeground(Color.RED);
			// The cell text is set only for a non-null value, so a null leaves the previous cell's
			// text on the shared label.
			if(value != null) setText((value == null) ? "" : value.toString());
			// "CHKRECALLSAVE=true"
			if(column == 5 && m_chkRecallSave.isSelected() && ((Boolean)table.getValueAt(row, 0)).booleanValue() == true)
			{
				if(!value.toString().equals(""))
				{
					Date d;
					try {
						d = CL_Dateformat.getddMMyyyyHHmm().parse(value.toString());
						Calendar calendar = new GregorianCalendar();
						calendar.setTime(d);
						calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(m_spiRecallSave.getValue().toString()));
						if(new Date().after(calendar.getTime())) setBackground(new Color(255,128,128));
					} catch (ParseException e) {
					}
				}
				else setBackground(new Color(255,128,128));
			}
			// "CHKRECALLREPLACE=true"
			if(column == 7 && m_chkRecallReplace.isSelected() && ((Boolean)table.getValueAt(row, 0)).booleanValue() == true)
			{
				if(!value.toString().equals(""))
				{
					Date d;
					try {
						d = CL_Dateformat.getddMMyyyyHHmm().parse(value.toString());
						Calendar calendar = new GregorianCalendar();
						calendar.setTime(d);
						calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(m_spiRecallReplace.getValue().toString()));
						if(new Date().after(calendar.getTime())) setBackground(new Color(255,128,128));
					} catch (ParseException e) {
					}
				}
				else setBackground(new Color(255,128,128));
			}
			// Set last so that selection takes priority over the stripes and the overdue tint.
			if(isSelected) setBackground(Color.CYAN);
			return this;
		}
	} // AttributiveCellRenderer

	/**
	 * Draws the X mark in column 0. Each call also stores that row's mark in CL_Backups under the
	 * row's id and recomputes m_lblImage from every marked record, so the status image follows
	 * each repaint of the column.
	 */
	public class MyCheckBoxRenderer extends JCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = 8618176883417046299L;
		public Component getTableCellRendererComponent(
			JTable table,Object value,
			boolean isSelected,boolean hasFocus,int row,int column)
		{
			if((row % 2) == 0) this.setBackground(new Color(224,224,224));
			else this.setBackground(Color.WHITE);
			setSelected((value != null && ((Boolean)value).booleanValue()));
			CL_Backups.updateSelectedByID(m_iDatas[row], ((Boolean)value).booleanValue());

			// Order of checks: ok when no marked backup has a last save result "2" or "3";
			// otherwise not-ok when any has "3"; otherwise problem. Example: marked results "1"
			// and "2" give the problem image; "2" and "3" give not-ok.
			if(isCompleteOK()) {
				m_lblImage.setIcon(okImg);
			} else {
				if(isCompleteNotOK()) {
					m_lblImage.setIcon(notokImg);
				} else {
					m_lblImage.setIcon(problemImg);
				}
			}

			if(isSelected) setBackground(Color.CYAN);

			return this;
		}
	} // MyCheckBoxRenderer
	
	/**
	 * Reloads m_backups from CL_Backups, replacing the list the renderer reads, and returns false
	 * as soon as a marked backup's last save result is "2" or "3". It returns true when nothing is
	 * marked or the list is empty.
	 */
	private boolean isCompleteOK() {
		m_backups = CL_Backups.selectAll();
		for(int i=0;i<m_backups.size();i++) {
			if(m_backups.get(i).getSelected() && 
				(m_backups.get(i).getSaveFailLastExecution().equals("2") || 
					m_backups.get(i).getSaveFailLastExecution().equals("3")))
						return false;
		}
		return true;
	} // isCompleteOK
	
	/**
	 * Reloads m_backups the same way and returns true only if some marked backup's last save
	 * result is "3".
	 */
	private boolean isCompleteNotOK() {
		m_backups = CL_Backups.selectAll();
		for(int i=0;i<m_backups.size();i++) {
			if(m_backups.get(i).getSelected() && m_backups.get(i).getSaveFailLastExecution().equals("3"))
				return true;
		}
		return false;
	} // isCompleteNotOK

	/**
	 * Shortens text for a menu label: more than 40 characters gives the first 40 plus "...", so a
	 * 45-character path becomes 43 characters, while 40 or fewer are returned unchanged. A null
	 * argument throws NullPointerException.
	 */
	private String cut(String _s) {
		if(_s.length()>40) return _s.substring(0, 40)+"...";
		else return _s;
	} // cut

	/**
	 * Saves the selected row's backup. The selected row is read on this thread, which works
	 * because the dialog is hidden before start and the selection cannot change. Force and Replace
	 * make the same saveBackup call, differing only in the fifth and sixth boolean arguments.
	 */
	class Save extends Thread {
		public void run() {
			// A result of saveBackup other than isOk counts as failure. After the log closes, the
			// machine may be shut down or logged off unless CL_Save.STOP is set, and in that case
			// the process exits without refreshing.
			if(CL_Save.saveBackup(m_controller, m_iDatas[m_BackupTable.getSelectedRow()], 0, 1, false, false, false, null)!=CL_Save.isOk)
				m_controller.setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang));
			else m_controller.setMessage(CL_Translations.translateByID(25, CL_Application.m_sLang));
			CL_LogSave.close();
			if(!CL_Save.STOP) {
				if(m_controller.getProgressDlg().isSwitchOffSelected())
				{
					CL_OS.shutdown(m_controller);
					System.exit(0);
				} 
				if(m_controller.getProgressDlg().isLogOffSelected())
				{
					CL_OS.Logout(m_controller);
					System.exit(0);
				} 
			}
			// Unless the process exited, the tray text is updated, the table is reloaded to show
			// the new dates and results, the icon is freed and the dialog is shown again.
			m_controller.setIconTextB();
			displayAll();
			m_controller.setIconFree();
			showBackupsDlg();
		} // run
	} // Save
	
	/**
	 * Force first clears the selected backup's replace history, setting an empty date and result
	 * "0" and storing it with updateRecord, where any failure is ignored. It then saves with the
	 * fifth saveBackup argument set to true and finishes like Save. The bean comes from m_backups
	 * by row, so that list must be in table order.
	 */
	class Force extends Thread {
		public void run() {
			CL_BeanBackup bb = m_backups.get(m_BackupTable.getSelectedRow()); 
			bb.setReplaceDateLastExecution("");
			bb.setReplaceFailLastExecution("0");
			try {
				CL_Backups.updateRecord(bb);
			} catch (Exception e) {
			}
			if(CL_Save.saveBackup(m_controller, m_iDatas[m_BackupTable.getSelectedRow()], 0, 1, true, false, false, null)!=CL_Save.isOk)
				m_controller.setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang));
			else m_controller.setMessage(CL_Translations.translateByID(25, CL_Application.m_sLang));
			CL_LogSave.close();
			if(!CL_Save.STOP) {
				if(m_controller.getProgressDlg().isSwitchOffSelected())
				{
					CL_OS.shutdown(m_controller);
					System.exit(0);
				} 
				if(m_controller.getProgressDlg().isLogOffSelected())
				{
					CL_OS.Logout(m_controller);
					System.exit(0);
				} 
			}
			m_controller.setIconTextB();
			displayAll();
			m_controller.setIconFree();
			showBackupsDlg();
		} // run
	} // Force
	
	/**
	 * Saves every backup with saveAllBackups(false, false, null). No log is closed here, since
	 * actionPerformed opened none for this action.
	 */
	class SaveAll extends Thread {
		public void run() {
			if(!CL_Save.saveAllBackups(m_controller, false, false, null))
				m_controller.setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang));
			else m_controller.setMessage(CL_Translations.translateByID(25, CL_Application.m_sLang));
			// Unless CL_Save.STOP is set, switch-off is checked before log-off, and either one
			// ends the process with System.exit(0), so the refresh below is skipped.
			if(!CL_Save.STOP) {
				if(m_controller.getProgressDlg().isSwitchOffSelected())
				{
					CL_OS.shutdown(m_controller);
					System.exit(0);
				} 
				if(m_controller.getProgressDlg().isLogOffSelected())
				{
					CL_OS.Logout(m_controller);
					System.exit(0);
				} 
			}
			m_controller.setIconTextB();
			displayAll();
			m_controller.setIconFree();
			showBackupsDlg();
		} // run
	} // SaveAll
	
	/**
	 * Saves only the X-marked backups; success and error messages carry an "(X)" suffix to set
	 * them apart from the single-row case.
	 */
	class SaveSelected extends Thread {
		public void run() {
			if(!CL_Save.saveSelectedBackups(m_controller, false, null))
				m_controller.setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang)+"(X)");
			else m_controller.setMessage(CL_Translations.translateByID(25, CL_Application.m_sLang)+"(X)");
			if(!CL_Save.STOP) {
				if(m_controller.getProgressDlg().isSwitchOffSelected())
				{
					CL_OS.shutdown(m_controller);
					System.exit(0);
				} 
				if(m_controller.getProgressDlg().isLogOffSelected())
				{
					CL_OS.Logout(m_controller);
					System.exit(0);
				} 
			}
			m_controller.setIconTextB();
			displayAll();
			m_controller.setIconFree();
			showBackupsDlg();
		} // run
	} // SaveSelected
	
	/**
	 * Runs the single-row save with the sixth argument set to true and uses the replace messages.
	 * The whole body depends on a row still being selected, including closing the log opened in
	 * actionPerformed.
	 */
	class Replace extends Thread {
		public void run() {
			if(m_BackupTable.getSelectedRowCount() > 0)
			{
				if(CL_Save.saveBackup(m_controller, m_iDatas[m_BackupTable.getSelectedRow()], 0, 1, false, true, false, null)!=CL_Save.isOk)
					m_controller.setMessageError(CL_Translations.translateByID(86, CL_Application.m_sLang));
				else m_controller.setMessage(CL_Translations.translateByID(85, CL_Application.m_sLang));
				CL_LogSave.close();
				if(!CL_Save.STOP) {
					if(m_controller.getProgressDlg().isSwitchOffSelected())
					{
						CL_OS.shutdown(m_controller);
						System.exit(0);
					} 
					if(m_controller.getProgressDlg().isLogOffSelected())
					{
						CL_OS.Logout(m_controller);
						System.exit(0);
					}
				}
				// The tray text after a replace is set with setIconTextSR rather than the save
				// variant.
				m_controller.setIconTextSR();
				displayAll();
				m_controller.setIconFree();
				showBackupsDlg();
			}
		} // run
	} // Replace

	/**
	 * Same flow as SaveAll but calls saveAllBackups with its first argument true and posts the
	 * replace messages.
	 */
	class ReplaceAll extends Thread {
		public void run() {
			if(!CL_Save.saveAllBackups(m_controller, true, false, null))
				m_controller.setMessageError(CL_Translations.translateByID(86, CL_Application.m_sLang));
			else m_controller.setMessage(CL_Translations.translateByID(85, CL_Application.m_sLang));
			if(!CL_Save.STOP) {
				if(m_controller.getProgressDlg().isSwitchOffSelected())
				{
					CL_OS.shutdown(m_controller);
					System.exit(0);
				} 
				if(m_controller.getProgressDlg().isLogOffSelected())
				{
					CL_OS.Logout(m_controller);
					System.exit(0);
				} 
			}
			m_controller.setIconTextSR();
			displayAll();
			m_controller.setIconFree();
			showBackupsDlg();
		} // run
	} // ReplaceAll

	/**
	 * Marked-rows version of the replace, calling saveSelectedBackups with true and adding the
	 * "(X)" suffix.
	 */
	class ReplaceSelected extends Thread {
		public void run() {
			if(!CL_Save.saveSelectedBackups(m_controller, true, null))
				m_controller.setMessageError(CL_Translations.translateByID(86, CL_Application.m_sLang)+"(X)");
			else m_controller.setMessage(CL_Translations.translateByID(85, CL_Application.m_sLang)+"(X)");
			if(!CL_Save.STOP) {
				if(m_controller.getProgressDlg().isSwitchOffSelected())
				{
					CL_OS.shutdown(m_controller);
					System.exit(0);
				} 
				if(m_controller.getProgressDlg().isLogOffSelected())
				{
					CL_OS.Logout(m_controller);
					System.exit(0);
				} 
			}
			m_controller.setIconTextSR();
			displayAll();
			m_controller.setIconFree();
			showBackupsDlg();
		} // run
	} // ReplaceSelected
	
	/**
	 * Restores the selected row's backup through CL_Restore.restoreBackup, comparing with
	 * CL_Restore.isOk, then closes the restore log. The progress options and working icon are set
	 * again here, now with false. Unlike the save workers, it does not show the dialog again at
	 * the end.
	 */
	class Restore extends Thread {
		public void run() {
			if(m_BackupTable.getSelectedRowCount() > 0)
			{
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(false);
				if(CL_Restore.restoreBackup(m_controller, m_iDatas[m_BackupTable.getSelectedRow()], 0, 1)==CL_Restore.isOk)
					m_controller.setMessage(CL_Translations.translateByID(26, CL_Application.m_sLang));
				else m_controller.setMessageError(CL_Translations.translateByID(24, CL_Application.m_sLang));
				CL_LogRestore.close();
				if(!CL_Save.STOP) {
					if(m_controller.getProgressDlg().isSwitchOffSelected())
					{
						CL_OS.shutdown(m_controller);
						System.exit(0);
					} 
					if(m_controller.getProgressDlg().isLogOffSelected())
					{
						CL_OS.Logout(m_controller);
						System.exit(0);
					} 
				}
				// Unless the process exited above, the tray text switches to the restore variant
				// and the table reloads to show the new restore date and result.
				m_controller.setIconTextR();
				displayAll();
				m_controller.setIconFree();
			}
		} // run
	} // Restore

	/**
	 * Asks for confirmation on this worker thread; on No nothing runs and the dialog stays as it
	 * was. On Yes it hides the dialog and calls restoreAllBackups, whose boolean result chooses
	 * the message.
	 */
	class RestoreAll extends Thread {
		public void run() {
			int n = CL_OptionPane.showConfirmDialog(
					CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(63, CL_Application.m_sLang)),
					"EasyBackup",
					JOptionPane.YES_NO_OPTION);
			if(n==JOptionPane.YES_OPTION) {
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(false);
				m_controller.getBackupsDlg().setVisible(false);
				if(!CL_Restore.restoreAllBackups(m_controller)) 
					m_controller.setMessageError(CL_Translations.translateByID(24, CL_Application.m_sLang));
				else
					m_controller.setMessage(CL_Translations.translateByID(26, CL_Application.m_sLang));
				if(!CL_Save.STOP) {
					if(m_controller.getProgressDlg().isSwitchOffSelected())
					{
						CL_OS.shutdown(m_controller);
						System.exit(0);
					} 
					if(m_controller.getProgressDlg().isLogOffSelected())
					{
						CL_OS.Logout(m_controller);
						System.exit(0);
					} 
				}
				m_controller.setIconTextR();
				displayAll();
				m_controller.setIconFree();
			}
		} // run
	} // RestoreAll

	/**
	 * Same flow as RestoreAll, restricted to X-marked backups through restoreSelectedBackups, with
	 * "(X)" added to the messages.
	 */
	class RestoreSelected extends Thread {
		public void run() {
			int n = CL_OptionPane.showConfirmDialog(
					CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(63, CL_Application.m_sLang)+"(X)"),
					"EasyBackup",
					JOptionPane.YES_NO_OPTION);
			if(n==JOptionPane.YES_OPTION) {
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(false);
				m_controller.getBackupsDlg().setVisible(false);
				if(!CL_Restore.restoreSelectedBackups(m_controller))
					m_controller.setMessageError(CL_Translations.translateByID(24, CL_Application.m_sLang)+"(X)");
				else
					m_controller.setMessage(CL_Translations.translateByID(26, CL_Application.m_sLang)+"(X)");
				if(!CL_Save.STOP) {
					if(m_controller.getProgressDlg().isSwitchOffSelected())
					{
						CL_OS.shutdown(m_controller);
						System.exit(0);
					} 
					if(m_controller.getProgressDlg().isLogOffSelected())
					{
						CL_OS.Logout(m_controller);
						System.exit(0);
					} 
				}
				m_controller.setIconTextR();
				displayAll();
				m_controller.setIconFree();
			}
		} // run
	} // RestoreSelected
	
	/**
	 * Lets the user pick a directory, starting at DIRECTORYEXCEPTION, and saves the marked backups
	 * into it. A cancelled chooser returns null, which skips the save but not the shutdown check
	 * or the table refresh below.
	 */
	class SaveAllException extends Thread {
		public void run() {
			File dir =
				CL_OptionSavePane.showSaveDialogDirectory(
					m_this,
					new JFileChooser(),
					CL_Translations.translateByID(4, CL_Application.m_sLang)+"(X)**",
					CL_Translations.translateByID(21, CL_Application.m_sLang),
					new File(CL_Parameters.get("DIRECTORYEXCEPTION")));
			if(dir!=null)
			{
				m_controller.getProgressDlg().setSwitchOffVisible(true, false);
				m_controller.getProgressDlg().setLogOffVisible(true, false);
				// Changement d'icone
				m_controller.setIconWork(true);
				m_controller.getBackupsDlg().setVisible(false);
				// Paths of 3 characters or fewer, such as a drive root like "C:\", are used for
				// this run but not stored as the new default; longer paths are stored, and the
				// menu label is rebuilt from the stored value.
				if(dir.getPath().length()>3) CL_Parameters.set("DIRECTORYEXCEPTION", dir.getPath());
				m_mnuSaveAllException.setText(CL_Translations.translateByID(4, CL_Application.m_sLang)+" (X)** ("+cut(CL_Parameters.get("DIRECTORYEXCEPTION"))+")");
				// The four-argument saveSelectedBackups receives the chosen path as the target
				// directory; the error message names the stored directory, which can differ from
				// it after a short path.
				if(!CL_Save.saveSelectedBackups(m_controller, false, true, dir.getPath()))
					m_controller.setMessageError(CL_Translations.translateByID(23, CL_Application.m_sLang)+" (X)** ("+CL_Parameters.get("DIRECTORYEXCEPTION")+")");
				else m_controller.setMessage(CL_Translations.translateByID(25, CL_Application.m_sLang));
			}
			// Runs even when the chooser was cancelled, so switch-off or log-off still applies if
			// it was selected on the progress dialog.
			if(!CL_Save.STOP) {
				if(m_controller.getProgressDlg().isSwitchOffSelected())
				{
					CL_OS.shutdown(m_controller);
					System.exit(0);
				} 
				if(m_controller.getProgressDlg().isLogOffSelected())
				{
					CL_OS.Logout(m_controller);
					System.exit(0);
				} 
			}
			// Unlike the other save workers, the dialog is not shown again here after the reload.
			m_controller.setIconTextSREE();
			displayAll();
			m_controller.setIconFree();
		} // run
	} // SaveAllException

}
