/*
 * Builds a modal four-tab form for defining a new backup job: general name and description, a
 * source folder with compression or AES protection options, a destination folder, and
 * include/exclude filters for files and folders. The form is prefilled from stored defaults by
 * restoreParameters, at the end of construction and again on each initialize call. Every button
 * goes through the one actionPerformed: browse buttons fill the path fields, and evaluation
 * buttons validate one side and then show its size or free space. Save runs controls, writes the
 * current values back as defaults, builds a CL_BeanBackup, adds it through CL_Backups and
 * refreshes the controller's backups dialog. Validation turns bad fields red and switches to the
 * tab that holds them; white and orange are the neutral backgrounds it restores first.
 */
package Backups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanBackup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;
import Util.CL_Size;
import Util.CL_Units;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Buttons are created with this dialog passed to CL_AWT, and actionPerformed dispatches by
 * comparing the event source with each button field; implementing CL_Constants gives unqualified
 * access to font constants such as FONT_ARIAL_PLAIN_12.
 */
public class CL_AddBackupDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -7821497888177722419L;

	/**
	 * Controller given to the constructor; after a successful save it is used to reach the backups
	 * dialog and refresh its list.
	 */
	private CL_Controller m_controller = null;

	// Propriétés
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;
	private JButton m_btnSource = null;
	private JButton m_btnDestination = null;
	/**
	 * The evaluation buttons keep their placeholder caption; results are written to
	 * m_lblSourceSpace and m_lblFreeSpace, not to the buttons.
	 */
	private JButton m_btnEvalSource = null;
	private JButton m_btnEvalDestination = null;
	/**
	 * Opens a plain-text input box for the password, as an alternative to typing into the masked
	 * field.
	 */
	private JButton m_btnUncrypted = null;
	private JTextField m_txtName = null;
	private JTextField m_txtDesignation = null;
	private JTextField m_txtSource = null;
	private JTextField m_txtDestination = null;
	/**
	 * Overwrite and empty-directory boxes are kept from both being checked by item listeners in
	 * the constructor: checking either clears the other.
	 */
	private JCheckBox m_chkSaveOverwriteFiles = null;
	private JCheckBox m_chkSaveEmptyDirectory = null;
	private JCheckBox m_chkSaveSubDirectories = null;
	private JCheckBox m_chkSaveExcludes = null;
	private JCheckBox m_chkSaveIncludes = null;
	private JTextField m_txtSaveExtensions = null;
	private JTextField m_txtSaveIncludesExtensions = null;
	private JCheckBox m_chkSaveExcludesDossier = null;
	private JCheckBox m_chkSaveIncludesDossier = null;
	private JTextField m_txtSaveExtensionsDossier = null;
	private JTextField m_txtSaveIncludesExtensionsDossier = null;
	private JCheckBox m_chkRestoreOverwriteFiles = null;
	/**
	 * Compressed and protected follow the same rule: checking one clears the other, while both may
	 * be unchecked.
	 */
	private JCheckBox m_chkCompressed = null;
	/**
	 * The selected index, 0 to 2, is what gets stored as the compression level, both in the
	 * defaults and in the bean.
	 */
	private JComboBox m_cboLevelCompression = null;
	private JCheckBox m_chkProtected = null;
	private JPasswordField m_txtPassword = null;
	/**
	 * Index 0, 1 or 2 matches the AES 128, 192 or 256 entries added in the constructor, and that
	 * index is what gets stored.
	 */
	private JComboBox m_cboEncoding = null;
	private JLabel m_lblFreeSpace = null;
	private JLabel m_lblSourceSpace = null;

	/**
	 * Tab indices used by validation are 0 general, 1 source, 2 destination, 3 selections,
	 * following the add order in the constructor.
	 */
	private JTabbedPane m_tabPane = null;

	/**
	 * Self-reference passed as the parent of the file choosers opened from actionPerformed.
	 */
	private CL_AddBackupDialog m_this = null;

	// Constructeur
	public CL_AddBackupDialog(CL_Controller _controller)
	{
		setFont(FONT_ARIAL_PLAIN_12);
		setTitle(CL_Translations.translateByID(46, CL_Application.m_sLang));
		// The icon path is built on CL_Path.getDefault(), the same base that controls uses for its
		// Temp folder.
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/easybackup.gif"));
		// Because the dialog is modal, showing it blocks the caller until Cancel or a successful
		// Save hides it.
		setModal(true);

		m_controller = _controller;
		m_this = this;

		// Générale
		JPanel pnl1 = new JPanel();
		pnl1.setLayout(new GridBagLayout());
		GridBagConstraints c1 = new GridBagConstraints();
		c1.fill = GridBagConstraints.NONE;
		c1.anchor = GridBagConstraints.WEST;
		c1.gridx = 0;
		c1.gridy = 0;
		pnl1.add(CL_AWT.createLabel400B(CL_Translations.translateByID(53, CL_Application.m_sLang)), c1);
		c1.gridx = 0;
		c1.gridy = 1;
		// Assigning inside add both stores the field and places it; every field has to exist
		// before restoreParameters runs at the end of the constructor.
		pnl1.add(m_txtName = CL_AWT.createTextField500B20(), c1);
		c1.gridx = 0;
		c1.gridy = 2;
		pnl1.add(new JLabel(" "), c1);
		c1.gridx = 0;
		c1.gridy = 3;
		pnl1.add(CL_AWT.createLabel400B(CL_Translations.translateByID(54, CL_Application.m_sLang)), c1);
		c1.gridx = 0;
		c1.gridy = 4;
		pnl1.add(m_txtDesignation = CL_AWT.createTextField500B20(), c1);

		// Source
		JPanel pnl2 = new JPanel();
		pnl2.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		c2.fill = GridBagConstraints.NONE;
		c2.anchor = GridBagConstraints.WEST;
		c2.gridx = 0;
		// Source rows start at 4 and skip numbers; GridBagLayout only orders rows, and rows
		// without components take no height.
		c2.gridy = 4;
		pnl2.add(CL_AWT.createLabel400B20(CL_Translations.translateByID(47, CL_Application.m_sLang)), c2); // Source			
		c2.gridx = 1;
		c2.gridy = 5;
		// Holds the last evaluated source size and shows placeholder text until the source
		// evaluation button is used.
		pnl2.add(m_lblSourceSpace = CL_AWT.createLabel100("(0 Ko)"), c2);
		m_lblSourceSpace.setForeground(Color.RED);
		c2.gridx = 0;
		c2.gridy = 6;
		pnl2.add(m_txtSource = CL_AWT.createTextField500(), c2);
		c2.gridx = 1;
		c2.gridy = 6;
		pnl2.add(m_btnSource = CL_AWT.createButton100(this, CL_Translations.translateByID(22, CL_Application.m_sLang)), c2);
		c2.gridx = 0;
		c2.gridy = 7;
		pnl2.add(new JLabel("   "), c2);
		c2.gridx = 1;
		c2.gridy = 7;
		pnl2.add(m_btnEvalSource = CL_AWT.createButton100(this, "xx Ko"), c2);
		c2.gridx = 0;
		c2.gridy = 8;
		pnl2.add(CL_AWT.createLabel400B(CL_Translations.translateByID(49, CL_Application.m_sLang)), c2);

		// Source : Compresser
		c2.gridx = 0;
		c2.gridy = 10;
		// gridwidth stays on c2 for every later add, so each component keeps the last value set;
		// the sub-panels below set it to 2 so they span both columns.
		c2.gridwidth = 1;
		JPanel pnlCompressed = new JPanel();
		pnlCompressed.setLayout(new GridBagLayout());
		GridBagConstraints cCompressed = new GridBagConstraints();
		cCompressed.fill = GridBagConstraints.NONE;
		cCompressed.anchor = GridBagConstraints.WEST;
		pnlCompressed.add(m_chkCompressed = CL_AWT.createCheckBox200(CL_Translations.translateByID(70, CL_Application.m_sLang)), cCompressed);
		pnlCompressed.add(m_cboLevelCompression = CL_AWT.createCombo200(), cCompressed);
		pnl2.add(pnlCompressed, c2);
		// Three compression levels are added; their position, not their text, is what is saved.
		m_cboLevelCompression.addItem(CL_Translations.translateByID(71, CL_Application.m_sLang));
		m_cboLevelCompression.addItem(CL_Translations.translateByID(72, CL_Application.m_sLang));
		m_cboLevelCompression.addItem(CL_Translations.translateByID(73, CL_Application.m_sLang));
		// The listener refers to m_chkProtected, which is assigned a few lines later; it only runs
		// on a state change, and by then the field is set.
		m_chkCompressed.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Only a check reacts, since an uncheck leaves the other box alone; setSelected
				// calls from code fire this listener too.
				if(m_chkCompressed.isSelected())
				{
					m_chkProtected.setSelected(false);
				}
			}
		});

		// Source : Protéger
		c2.gridx = 0;
		c2.gridy = 11;
		c2.gridwidth = 2;
		JPanel pnlProtected = new JPanel();
		pnlProtected.setLayout(new GridBagLayout());
		GridBagConstraints cProtected = new GridBagConstraints();
		cProtected.fill = GridBagConstraints.NONE;
		cProtected.anchor = GridBagConstraints.WEST;
		pnlProtected.add(m_chkProtected = CL_AWT.createCheckBox300(CL_Translations.translateByID(104, CL_Application.m_sLang)), cProtected);
		pnlProtected.add(m_cboEncoding = CL_AWT.createCombo100(), cProtected);
		pnl2.add(pnlProtected, c2);
		// The order of these entries fixes the index stored for the encoding.
		m_cboEncoding.addItem("AES 128");
		m_cboEncoding.addItem("AES 192");
		m_cboEncoding.addItem("AES 256");
		m_chkProtected.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(m_chkProtected.isSelected())
				{
					m_chkCompressed.setSelected(false);
				}
			}
		});

		// Source : Mot de passe
		c2.gridx = 0;
		c2.gridy = 12;
		c2.gridwidth = 2;
		JPanel pnlPassword = new JPanel();
		pnlPassword.setLayout(new GridBagLayout());
		GridBagConstraints cPassword = new GridBagConstraints();
		cPassword.fill = GridBagConstraints.NONE;
		cPassword.anchor = GridBagConstraints.WEST;
		// The empty label indents the password row under the protect checkbox.
		pnlPassword.add(CL_AWT.createLabel50(""), cPassword);
		JLabel lblPwd = null;
		pnlPassword.add(lblPwd = CL_AWT.createLabel150(CL_Translations.translateByID(105, CL_Application.m_sLang)), cPassword);
		lblPwd.setForeground(Color.GRAY);
		// Orange is this field's neutral colour; controls and initialize reset it to orange and
		// use red only for an error.
		pnlPassword.add(m_txtPassword = CL_AWT.createPasswordField150(), cPassword);
		pnlPassword.add(m_btnUncrypted = CL_AWT.createButton20(this, "..."), cPassword);
		m_txtPassword.setBackground(Color.ORANGE);
		pnl2.add(pnlPassword, c2);

		// Source : Les sous répertoires
		c2.gridx = 0;
		c2.gridy = 13;
		c2.gridwidth = 2;
		pnl2.add(m_chkSaveSubDirectories = CL_AWT.createCheckBox500(CL_Translations.translateByID(51, CL_Application.m_sLang)), c2);

		// Sauvegarder les répertoires vides
		c2.gridx = 0;
		c2.gridy = 14;
		c2.gridwidth = 2;
		pnl2.add(m_chkSaveEmptyDirectory = CL_AWT.createCheckBox500(CL_Translations.translateByID(35, CL_Application.m_sLang)), c2);
		// Same one-way exclusion as compression and protection: checking empty directories clears
		// overwrite.
		m_chkSaveEmptyDirectory.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(m_chkSaveEmptyDirectory.isSelected())
				{
					m_chkSaveOverwriteFiles.setSelected(false);
				}
			}
		});

		// Écraser les fichiers existants
		c2.gridx = 0;
		// Row jumps from 14 to 17, and the empty rows take no space.
		c2.gridy = 17;
		c2.gridwidth = 2;
		pnl2.add(m_chkSaveOverwriteFiles = CL_AWT.createCheckBox500(CL_Translations.translateByID(34, CL_Application.m_sLang)), c2);
		m_chkSaveOverwriteFiles.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(m_chkSaveOverwriteFiles.isSelected())
				{
					m_chkSaveEmptyDirectory.setSelected(false);
				}
			}
		});

		// Destination
		JPanel pnl3 = new JPanel();
		pnl3.setLayout(new GridBagLayout());
		GridBagConstraints c3 = new GridBagConstraints();
		c3.fill = GridBagConstraints.NONE;
		c3.anchor = GridBagConstraints.WEST;
		c3.gridx = 0;
		c3.gridy = 1;
		pnl3.add(CL_AWT.createLabel400B20(CL_Translations.translateByID(48, CL_Application.m_sLang)), c3); // Destination			
		c3.gridx = 1;
		c3.gridy = 2;
		pnl3.add(m_lblFreeSpace = CL_AWT.createLabel100("(0 Ko)"), c3);
		// Free space is shown in green, against red for the source size.
		m_lblFreeSpace.setForeground(Color.GREEN);
		c3.gridx = 0;
		c3.gridy = 3;
		pnl3.add(m_txtDestination = CL_AWT.createTextField500(), c3);
		c3.gridx = 1;
		c3.gridy = 3;
		pnl3.add(m_btnDestination = CL_AWT.createButton100(this, CL_Translations.translateByID(22, CL_Application.m_sLang)), c3);
		c3.gridx = 0;
		c3.gridy = 4;
		pnl3.add(new JLabel("   "), c3);
		c3.gridx = 1;
		c3.gridy = 4;
		pnl3.add(m_btnEvalDestination = CL_AWT.createButton100(this, "xx Ko"), c3);
		c3.gridx = 0;
		c3.gridy = 5;
		pnl3.add(CL_AWT.createLabel500(CL_Translations.translateByID(55, CL_Application.m_sLang)), c3);
		c3.gridx = 0;
		c3.gridy = 6;
		// A plain JCheckBox given a bold font here; it reuses translation 34, the same caption as
		// the save overwrite box on the source tab.
		pnl3.add(m_chkRestoreOverwriteFiles = new JCheckBox(CL_Translations.translateByID(34, CL_Application.m_sLang)), c3);
		m_chkRestoreOverwriteFiles.setFont(FONT_ARIAL_BOLD_14);

		// Sélections		
		JPanel pnl4 = new JPanel();
		pnl4.setLayout(new GridBagLayout());
		GridBagConstraints c4 = new GridBagConstraints();
		c4.fill = GridBagConstraints.NONE;
		c4.anchor = GridBagConstraints.WEST;
		c4.gridx = 0;
		c4.gridy = 0;
		pnl4.add(CL_AWT.createLabel400B20(CL_Translations.translateByID(49, CL_Application.m_sLang) + " (+)"), c4);
		c4.gridx = 0;
		c4.gridy = 1;
		pnl4.add(new JLabel("   "), c4);
		c4.gridx = 0;
		c4.gridy = 2;
		pnl4.add(m_chkSaveExcludes = CL_AWT.createCheckBox600(CL_Translations.translateByID(52, CL_Application.m_sLang)), c4);
		c4.gridx = 0;
		c4.gridy = 3;
		pnl4.add(m_txtSaveExtensions = CL_AWT.createTextField600(), c4);
		// Filter fields start orange, the neutral colour controls resets them to; one only turns
		// red when its checkbox is ticked and its text is empty.
		m_txtSaveExtensions.setBackground(Color.ORANGE);
		c4.gridx = 0;
		c4.gridy = 4;
		pnl4.add(new JLabel("   "), c4);
		c4.gridx = 0;
		c4.gridy = 5;
		pnl4.add(m_chkSaveIncludes = CL_AWT.createCheckBox600(CL_Translations.translateByID(81, CL_Application.m_sLang)), c4);
		c4.gridx = 0;
		c4.gridy = 6;
		pnl4.add(m_txtSaveIncludesExtensions = CL_AWT.createTextField600(), c4);
		m_txtSaveIncludesExtensions.setBackground(Color.ORANGE);
		c4.gridx = 0;
		c4.gridy = 7;
		pnl4.add(new JLabel("   "), c4);
		c4.gridx = 0;
		c4.gridy = 8;
		pnl4.add(m_chkSaveExcludesDossier = CL_AWT.createCheckBox600(CL_Translations.translateByID(91, CL_Application.m_sLang)), c4);
		c4.gridx = 0;
		c4.gridy = 9;
		pnl4.add(m_txtSaveExtensionsDossier = CL_AWT.createTextField600(), c4);
		m_txtSaveExtensionsDossier.setBackground(Color.ORANGE);
		c4.gridx = 0;
		c4.gridy = 10;
		pnl4.add(new JLabel("   "), c4);
		c4.gridx = 0;
		c4.gridy = 11;
		pnl4.add(m_chkSaveIncludesDossier = CL_AWT.createCheckBox600(CL_Translations.translateByID(92, CL_Application.m_sLang)), c4);
		c4.gridx = 0;
		c4.gridy = 12;
		pnl4.add(m_txtSaveIncludesExtensionsDossier = CL_AWT.createTextField600(), c4);
		m_txtSaveIncludesExtensionsDossier.setBackground(Color.ORANGE);

		// TabbedPane
		m_tabPane = new JTabbedPane();
		m_tabPane.add(pnl1, CL_Translations.translateByID(42, CL_Application.m_sLang));
		m_tabPane.add(pnl2, CL_Translations.translateByID(47, CL_Application.m_sLang));
		m_tabPane.add(pnl3, CL_Translations.translateByID(48, CL_Application.m_sLang));
		m_tabPane.add(pnl4, CL_Translations.translateByID(49, CL_Application.m_sLang) + " (+)");
		getContentPane().add(m_tabPane, BorderLayout.CENTER);

		// Boutons
		JPanel pnlButton = new JPanel();
		pnlButton.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(8, CL_Application.m_sLang)));
		pnlButton.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(7, CL_Application.m_sLang)));
		getContentPane().add(pnlButton, BorderLayout.SOUTH);

		// Récupérer les paramètres 
		restoreParameters();

		// Affichage
		pack();
		// Size is fixed at what pack just computed.
		setResizable(false);
		setLocationRelativeTo(null);
		// The dialog is built hidden; some other caller makes it visible.
		setVisible(false);
	}

	// Restaurer les valeurs par défaut
	private void restoreParameters()
	{
		// Loads every control from stored defaults. Boolean.parseBoolean yields false for a
		// missing value or any value other than "true", while Integer.parseInt on the two index
		// keys throws on missing or non-numeric text, and setSelectedIndex throws outside -1 to 2.
		m_txtDestination.setText(CL_Parameters.get("DEFAULTDESTINATION"));
		// Order matters because the listeners fire: if both stored flags are true, overwrite is
		// set first and then checking empty directories clears it, so empty directories wins.
		m_chkSaveOverwriteFiles.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTSAVEOVERWRITEFILES")));
		m_chkSaveEmptyDirectory.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTSAVEEMPTYDIRECTORY")));
		m_chkSaveSubDirectories.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTSAVESUBDIRECTORIES")));
		m_chkSaveExcludes.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTSAVEEXCLUDES")));
		m_txtSaveExtensions.setText(CL_Parameters.get("DEFAULTSAVEEXTENSIONS"));
		m_chkSaveIncludes.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTSAVEINCLUDES")));
		m_txtSaveIncludesExtensions.setText(CL_Parameters.get("DEFAULTSAVEINCLUDESEXTENSIONS"));
		m_chkSaveExcludesDossier.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTSAVEEXCLUDESDOSSIER")));
		m_txtSaveExtensionsDossier.setText(CL_Parameters.get("DEFAULTSAVEEXTENSIONSDOSSIER"));
		m_chkSaveIncludesDossier.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTSAVEINCLUDESDOSSIER")));
		m_txtSaveIncludesExtensionsDossier.setText(CL_Parameters.get("DEFAULTSAVEINCLUDESEXTENSIONSDOSSIER"));
		m_chkRestoreOverwriteFiles.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTRESTOREOVERWRITEFILES")));
		// Same effect here: with both stored as true, setting protected second unchecks
		// compressed, so protected wins.
		m_chkCompressed.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTCOMPRESSED")));
		m_chkProtected.setSelected(Boolean.parseBoolean(CL_Parameters.get("DEFAULTPROTECTED")));
		m_cboLevelCompression.setSelectedIndex(Integer.parseInt(CL_Parameters.get("DEFAULTLEVELCOMPRESSION")));
		m_cboEncoding.setSelectedIndex(Integer.parseInt(CL_Parameters.get("DEFAULTENCODING")));
		// The stored password goes through CL_Crypto.decr with the same 0x1B argument that
		// saveParameters passes to CL_Crypto.cr; the two calls must match for the value to
		// round-trip.
		m_txtPassword.setText(CL_Crypto.decr(CL_Parameters.get("DEFAULTPASSWORD"),0x1B));
	}

	// Enregistrer les paramètres 
	private void saveParameters()
	{
		// Mirror of restoreParameters: each control is written back under the same key, with
		// booleans and indices turned into text by concatenating with "" so that restoreParameters
		// can parse them. It is called only after controls passes, so the next new backup starts
		// from these values.
		CL_Parameters.set("DEFAULTDESTINATION", m_txtDestination.getText());
		CL_Parameters.set("DEFAULTSAVEOVERWRITEFILES", m_chkSaveOverwriteFiles.isSelected() + "");
		CL_Parameters.set("DEFAULTSAVEEMPTYDIRECTORY", m_chkSaveEmptyDirectory.isSelected() + "");
		CL_Parameters.set("DEFAULTSAVESUBDIRECTORIES", m_chkSaveSubDirectories.isSelected() + "");
		CL_Parameters.set("DEFAULTSAVEEXCLUDES", m_chkSaveExcludes.isSelected() + "");
		CL_Parameters.set("DEFAULTSAVEEXTENSIONS", m_txtSaveExtensions.getText());
		CL_Parameters.set("DEFAULTSAVEINCLUDES", m_chkSaveIncludes.isSelected() + "");
		CL_Parameters.set("DEFAULTSAVEINCLUDESEXTENSIONS", m_txtSaveIncludesExtensions.getText());
		CL_Parameters.set("DEFAULTSAVEEXCLUDESDOSSIER", m_chkSaveExcludesDossier.isSelected() + "");
		CL_Parameters.set("DEFAULTSAVEEXTENSIONSDOSSIER", m_txtSaveExtensionsDossier.getText());
		CL_Parameters.set("DEFAULTSAVEINCLUDESDOSSIER", m_chkSaveIncludesDossier.isSelected() + "");
		CL_Parameters.set("DEFAULTSAVEINCLUDESEXTENSIONSDOSSIER", m_txtSaveIncludesExtensionsDossier.getText());
		CL_Parameters.set("DEFAULTRESTOREOVERWRITEFILES", m_chkRestoreOverwriteFiles.isSelected() + "");
		CL_Parameters.set("DEFAULTCOMPRESSED", m_chkCompressed.isSelected() + "");
		CL_Parameters.set("DEFAULTLEVELCOMPRESSION", m_cboLevelCompression.getSelectedIndex() + "");
		CL_Parameters.set("DEFAULTPROTECTED", m_chkProtected.isSelected() + "");
		CL_Parameters.set("DEFAULTENCODING", m_cboEncoding.getSelectedIndex() + "");
		// The masked field's characters become a String and are encoded with the same 0x1B
		// argument that decr uses on load.
		CL_Parameters.set("DEFAULTPASSWORD", CL_Crypto.cr(new String(m_txtPassword.getPassword()),0x1B));
	}

	// Tests de validation
	public boolean controls()
	{
		// Every check runs without stopping at the first failure, so all bad fields turn red at
		// once; bOK only ever goes from true to false.
		boolean bOK = true;

		// Contrôler avant d'enregistrer
		m_tabPane.setSelectedIndex(0);
		// Clears colours from an earlier attempt: white for required fields, orange for the
		// password and filter fields.
		m_txtName.setBackground(Color.WHITE);
		m_txtDesignation.setBackground(Color.WHITE);
		m_txtSource.setBackground(Color.WHITE);
		m_txtDestination.setBackground(Color.WHITE);
		m_txtPassword.setBackground(Color.ORANGE);
		m_txtSaveExtensions.setBackground(Color.ORANGE);
		m_txtSaveExtensionsDossier.setBackground(Color.ORANGE);
		m_txtSaveIncludesExtensions.setBackground(Color.ORANGE);
		m_txtSaveIncludesExtensionsDossier.setBackground(Color.ORANGE);

		// Tester le nom
		if(m_txtName.getText().equals(""))
		{
			m_txtName.setBackground(Color.RED);
			bOK = false;
		}
		else
		{
			// Tester si le nom est valide et si la sauvegarde n'existe pas déjà		
			try
			{
				// Tries to create a temporary file named after the backup to test whether the name
				// works as a file name; if creation throws, for example on a character the file
				// system rejects or a missing Temp folder, the catch turns the name red. If the
				// file already exists, createNewFile returns false and nothing is deleted or
				// flagged.
				if(new File(CL_Path.getDefault() + "Temp/" + m_txtName.getText() + ".tmp").createNewFile())
				{
					new File(CL_Path.getDefault() + "Temp/" + m_txtName.getText() + ".tmp").delete();
				}

				// Duplicate check: the name is compared exactly, case included, with each stored
				// backup name.
				ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();
				for(int i = 0; i < al.size(); i++)
				{
					if(al.get(i).getName().equals(m_txtName.getText()))
					{
						m_txtName.setBackground(Color.RED);
						bOK = false;
					}
				}
			}
			catch(Exception e)
			{
				m_txtName.setBackground(Color.RED);
				bOK = false;
			}
		}

		// Tester le dossier source
		if(m_txtSource.getText().equals(""))
		{
			m_txtSource.setBackground(Color.RED);
			m_tabPane.setSelectedIndex(1);
			bOK = false;
		}
		else if(!(new File(m_txtSource.getText())).exists())
		{
			m_txtSource.setBackground(Color.RED);
			m_tabPane.setSelectedIndex(1);
			bOK = false;
		}

		// Tester le mot de passe si la source est à protéger
		if(m_chkProtected.isSelected() && new String(m_txtPassword.getPassword()).length() < 6)
		{
			// Protection needs at least six characters; an unprotected job accepts any password,
			// empty included.
			bOK = false;
			m_tabPane.setSelectedIndex(1);
			m_txtPassword.setBackground(Color.RED);
		}

		// Tester le dossier destination
		if(m_txtDestination.getText().equals(""))
		{
			m_txtDestination.setBackground(Color.RED);
			bOK = false;
			m_tabPane.setSelectedIndex(2);
		}
		else
		{
			// A missing destination is not an error by itself: the user is asked whether to create
			// it and mkdirs runs on yes, so this check can create folders even when another check
			// fails and nothing is saved.
			if(!(new File(m_txtDestination.getText())).exists())
			{
				int n = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(31, CL_Application.m_sLang)), "EasyBackup", JOptionPane.YES_NO_OPTION);
				if(n == JOptionPane.YES_OPTION)
				{
					new File(m_txtDestination.getText()).mkdirs();
					// Existence is checked again after mkdirs; if the folder still does not exist
					// the field turns red.
					if(!(new File(m_txtDestination.getText())).exists())
					{
						m_txtDestination.setBackground(Color.RED);
						bOK = false;
						m_tabPane.setSelectedIndex(2);
					}
				}
				else
				{
					m_txtDestination.setBackground(Color.RED);
					bOK = false;
					m_tabPane.setSelectedIndex(2);
				}
			}
		}

		// Tester l'extension de sélections
		if(m_chkSaveExcludes.isSelected() && m_txtSaveExtensions.getText().equals(""))
		{
			// Each filter text is required only while its checkbox is ticked; its content is not
			// parsed here.
			m_txtSaveExtensions.setBackground(Color.RED);
			m_tabPane.setSelectedIndex(3);
			bOK = false;
		}
		if(m_chkSaveExcludesDossier.isSelected() && m_txtSaveExtensionsDossier.getText().equals(""))
		{
			m_txtSaveExtensionsDossier.setBackground(Color.RED);
			m_tabPane.setSelectedIndex(3);
			bOK = false;
		}
		if(m_chkSaveIncludes.isSelected() && m_txtSaveIncludesExtensions.getText().equals(""))
		{
			m_txtSaveIncludesExtensions.setBackground(Color.RED);
			m_tabPane.setSelectedIndex(3);
			bOK = false;
		}
		if(m_chkSaveIncludesDossier.isSelected() && m_txtSaveIncludesExtensionsDossier.getText().equals(""))
		{
			m_txtSaveIncludesExtensionsDossier.setBackground(Color.RED);
			m_tabPane.setSelectedIndex(3);
			bOK = false;
		}

		if(bOK)
		{
			m_tabPane.setSelectedIndex(0);
		}

		return bOK;
	}
	/**
	 * Lighter check run before evaluating the source size: only the source path decides the
	 * result. A short password on a protected job turns the field red but, unlike in controls,
	 * does not make the result false.
	 */
	public boolean controlsSource()
	{
		boolean bOK = true;

		m_txtSource.setBackground(Color.WHITE);
		m_txtPassword.setBackground(Color.ORANGE);

		// Tester le dossier source
		if(m_txtSource.getText().equals(""))
		{
			m_tabPane.setSelectedIndex(1);
			m_txtSource.setBackground(Color.RED);
			bOK = false;
		}
		else if(!(new File(m_txtSource.getText())).exists())
		{
			m_tabPane.setSelectedIndex(1);
			m_txtSource.setBackground(Color.RED);
			bOK = false;
		}

		// Signaler un mot de passe trop court si la source est à protéger
		if(m_chkProtected.isSelected() && new String(m_txtPassword.getPassword()).length() < 6)
		{
			m_txtPassword.setBackground(Color.RED);
		}

		return bOK;
	}
	/**
	 * Same destination logic as in controls, including the offer to create a missing folder, run
	 * before reading the folder's free space.
	 */
	public boolean controlsDestination()
	{
		boolean bOK = true;

		m_txtDestination.setBackground(Color.WHITE);

		// Tester le dossier destination
		if(m_txtDestination.getText().equals(""))
		{
			m_tabPane.setSelectedIndex(2);
			m_txtDestination.setBackground(Color.RED);
			bOK = false;
		}
		else
		{
			if(!(new File(m_txtDestination.getText())).exists())
			{
				int n = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(31, CL_Application.m_sLang)), "EasyBackup", JOptionPane.YES_NO_OPTION);
				if(n == JOptionPane.YES_OPTION)
				{
					new File(m_txtDestination.getText()).mkdirs();
					if(!(new File(m_txtDestination.getText())).exists())
					{
						m_txtDestination.setBackground(Color.RED);
						m_tabPane.setSelectedIndex(2);
						bOK = false;
					}
				}
				else
				{
					m_txtDestination.setBackground(Color.RED);
					m_tabPane.setSelectedIndex(2);
					bOK = false;
				}
			}
		}		

		return bOK;
	}

	// Boutons
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Each button has one branch, chosen by comparing the event source with the button fields.
		if(e.getSource() == m_btnUncrypted) // Saisie du mot de passe en clair
		{
			String sUncrypted = null;
			boolean bRetry = true;
			// Repeats the prompt until the user cancels (null) or enters six or more characters;
			// shorter entries, empty included, open it again.
			while(bRetry)
			{
				sUncrypted = CL_OptionPane.showInputDialog(null, "EasyBackup", CL_Translations.translateByID(105, CL_Application.m_sLang), "", 12);
				if(sUncrypted == null)
				{
					bRetry = false;
				}
				if(sUncrypted != null && sUncrypted.length() >= 6)
				{
					bRetry = false;
				}
			}
			// On cancel the existing password is left as it was.
			if(sUncrypted != null )
			{
				m_txtPassword.setText(sUncrypted);
			}
		}		
		else if(e.getSource() == m_btnCancel) // Annuler
		{
			// Cancel only hides the dialog; field values stay until initialize or
			// restoreParameters overwrites them.
			setVisible(false);
		}	
		else if(e.getSource() == m_btnSource) // Source
		{
			// The chooser starts at the current text and may return a file or a directory; a null
			// result leaves the field as it is.
			File dir = CL_OptionOpenPane.showOpenDialogFileOrDirectory(m_this, new JFileChooser(), CL_Translations.translateByID(47, CL_Application.m_sLang), CL_Translations.translateByID(21, CL_Application.m_sLang), new File(m_txtSource.getText()));
			if(dir != null)
			{
				m_txtSource.setText(dir.getPath());
			}
		}			
		else if(e.getSource() == m_btnEvalSource) // Evaluer source
		{
			// Passes the current filter checkboxes and texts to CL_Size.evalSize, so the size
			// shown follows the selections tab; the number is turned into text for
			// CL_Units.cOctets to format.
			if(controlsSource())
			{
				m_lblSourceSpace.setText("(" + CL_Units.cOctets(CL_Size.evalSize(new File(m_txtSource.getText()),m_chkSaveExcludes.isSelected(),m_txtSaveExtensions.getText(),m_chkSaveIncludes.isSelected(),m_txtSaveIncludesExtensions.getText(),m_chkSaveExcludesDossier.isSelected(),m_txtSaveExtensionsDossier.getText(),m_chkSaveIncludesDossier.isSelected(),m_txtSaveIncludesExtensionsDossier.getText()) + "") + ")");
			}
		}	
		else if(e.getSource() == m_btnEvalDestination) // Evaluer destination
		{
			if(controlsDestination())
			{
				// File.getFreeSpace gives bytes, or 0 when the path does not name a partition.
				m_lblFreeSpace.setText("(" + CL_Units.cOctets(new File(m_txtDestination.getText()).getFreeSpace() + "") + ")");
			}
		}			
		else if(e.getSource() == m_btnDestination) // Destination
		{
			File dir = CL_OptionSavePane.showSaveDialogDirectory(m_this, new JFileChooser(), CL_Translations.translateByID(48, CL_Application.m_sLang), CL_Translations.translateByID(21, CL_Application.m_sLang), new File(m_txtDestination.getText()));
			if(dir != null)
			{
				m_txtDestination.setText(dir.getPath());
			}			
		}
		else if(e.getSource() == m_btnSave) // Enregistrer
		{
			// Contrôler les informations puis mémoriser les paramètres
			if(controls())
			{
				// Defaults are written first, from the same control values that the bean receives
				// below.
				saveParameters();
				// Enregistrer la nouvelle sauvegarde
				CL_BeanBackup bb = new CL_BeanBackup();

				bb.setName(m_txtName.getText());
				bb.setDesignation(m_txtDesignation.getText());
				bb.setSource(m_txtSource.getText());
				bb.setDestination(m_txtDestination.getText());

				bb.setSaveOverwriteFiles(m_chkSaveOverwriteFiles.isSelected());
				bb.setSaveEmptyDirectory(m_chkSaveEmptyDirectory.isSelected());
				bb.setSaveSubDirectories(m_chkSaveSubDirectories.isSelected());
				bb.setSaveExcludes(m_chkSaveExcludes.isSelected());
				bb.setSaveExtensions(m_txtSaveExtensions.getText());
				bb.setSaveIncludes(m_chkSaveIncludes.isSelected());
				bb.setSaveIncludesExtensions(m_txtSaveIncludesExtensions.getText());
				bb.setSaveExcludesDossier(m_chkSaveExcludesDossier.isSelected());
				bb.setSaveExtensionsDossier(m_txtSaveExtensionsDossier.getText());
				bb.setSaveIncludesDossier(m_chkSaveIncludesDossier.isSelected());
				bb.setSaveIncludesExtensionsDossier(m_txtSaveIncludesExtensionsDossier.getText());

				bb.setRestoreOverwriteFiles(m_chkRestoreOverwriteFiles.isSelected());
				// Delete-empty-directories and delete-old-files have no control on this form and
				// are always true for a new job.
				bb.setDeleteEmptyDirectories(true);
				bb.setDeleteOldFiles(true);

				bb.setCompressed(m_chkCompressed.isSelected());
				bb.setLevelCompression(m_cboLevelCompression.getSelectedIndex());
				bb.setProtected(m_chkProtected.isSelected());
				bb.setPassword(new String(m_txtPassword.getPassword()));
				bb.setEncoding(m_cboEncoding.getSelectedIndex());

				// Both last-execution failure fields start as the text "0".
				bb.setSaveFailLastExecution("0");
				bb.setReplaceFailLastExecution("0");

				// Fixed extension for the job's compressed output.
				bb.setCompressionExtension(".zip");
 
				// The record is added and the backups list is refreshed through
				// m_controller.getBackupsDlg() before the dialog hides.
				CL_Backups.addRecord(bb);

				// Rafraichir les informations du dialog
				m_controller.getBackupsDlg().displayAll();

				// Hiding ends the modal wait of whoever showed the dialog.
				setVisible(false);
			}
		}
	}

	// Initialisation du formulaire
	public void initialize()
	{
		// Clears only name, designation and source; destination, options and password come back
		// from the stored defaults via restoreParameters, which hold the values from the last
		// successful save.
		m_txtName.setText("");
		m_txtDesignation.setText("");
		m_txtSource.setText("");

		// Same colour reset as in controls, so red marks from an earlier attempt do not carry
		// over.
		m_txtName.setBackground(Color.WHITE);
		m_txtDesignation.setBackground(Color.WHITE);
		m_txtSource.setBackground(Color.WHITE);
		m_txtDestination.setBackground(Color.WHITE);
		m_txtPassword.setBackground(Color.ORANGE);
		m_txtSaveExtensions.setBackground(Color.ORANGE);
		m_txtSaveExtensionsDossier.setBackground(Color.ORANGE);
		m_txtSaveIncludesExtensions.setBackground(Color.ORANGE);
		m_txtSaveIncludesExtensionsDossier.setBackground(Color.ORANGE);

		// Initialiser les autres champs
		restoreParameters();
	}
}
