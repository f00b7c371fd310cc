/*
 * Dialog for three stored settings: language, look-and-feel name and date order, laid out as label
 * and combo rows above a save button. The constructor fills the combos and then loads the current
 * values from CL_Parameters. Save writes all three back, shows a confirmation message and hides
 * the dialog. The language combo index is treated as the language ID both when restoring and when
 * saving LANG.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class  CL_StyleDialog extends JDialog implements CL_Constants,ActionListener {
  //-----------------------------------------------------------------------------------------------------------
    private static final long serialVersionUID = 4790804931016682934L;
    private JButton m_btnSave   = null;
    private JComboBox m_cboLang = null;
    private JComboBox m_cboStyle = null;
    private JComboBox m_cboDate = null;
  //-----------------------------------------------------------------------------------------------------------
    public CL_StyleDialog() {
        //Paramètres de la fenètre
        setFont(FONT_ARIAL_PLAIN_12);
        setTitle(CL_Translations.translateByID(10,CL_Application.m_sLang));
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/easybackup.gif"));

        //Panel principal
        JPanel pnlDatas = new JPanel();
        // Three rows of a label and a combo each, for language, style and date format, with
        // 3-pixel gaps.
        pnlDatas.setLayout(new GridLayout(3,2,3,3) );

        //Langue
        pnlDatas.add(CL_AWT.createLabel120(CL_Translations.translateByID(11,CL_Application.m_sLang)));
        m_cboLang = CL_AWT.createCombo120();
        ArrayList<CL_BeanLanguage> al = CL_Languages.selectAll();
        for(int i=0;i<al.size();i++) {
            m_cboLang.addItem(al.get(i).getCountry());
        }
        pnlDatas.add(m_cboLang);
        
        //Style
        pnlDatas.add(CL_AWT.createLabel120(CL_Translations.translateByID(6,CL_Application.m_sLang)));
        // A stored STYLE value is matched against these exact strings. A value outside this list
        // leaves the combo's selection unchanged, because the combo cannot be edited.
        String[] styleList = {"Java","Windows","Motif","GTK","Kunststoff","MacOS"};
        m_cboStyle = CL_AWT.createCombo120(styleList);
        pnlDatas.add(m_cboStyle);
        
        //Date format
        pnlDatas.add(CL_AWT.createLabel120(CL_Translations.translateByID(45,CL_Application.m_sLang)));
        // Index 0, day first, stands for DATEFORMAT_IS_FR true. Index 1, month first, stands for
        // false.
        String[] datesList = {"dd/MM/yyyy","MM/dd/yyyy"};
        m_cboDate = CL_AWT.createCombo120(datesList);
        pnlDatas.add(m_cboDate);
        
        getContentPane().add(pnlDatas,BorderLayout.CENTER);

        //Bouton
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(m_btnSave = CL_AWT.createButton120(this,CL_Translations.translateByID(8,CL_Application.m_sLang)));
        getContentPane().add(pnlButtons,BorderLayout.SOUTH);
        // Runs only after all three combos are filled, so the restored indexes and items exist.
        restoreParameters();
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
        setVisible(false);
    }
  //-----------------------------------------------------------------------------------------------------------
    private void restoreParameters() {
        m_cboLang.setSelectedIndex(CL_Languages.selectByCode(CL_Parameters.get("LANG")).getID());
        m_cboStyle.setSelectedItem(CL_Parameters.get("STYLE"));
        // Boolean.parseBoolean returns true only for "true" in any case, so a missing or other
        // value selects the month-first entry.
        if(Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR")))m_cboDate.setSelectedIndex(0);
        else m_cboDate.setSelectedIndex(1);
    }
  //-----------------------------------------------------------------------------------------------------------
    private void updateParameters() {
        CL_Parameters.set("LANG",CL_Languages.selectByID(m_cboLang.getSelectedIndex()).getCode());
        CL_Parameters.set("STYLE",m_cboStyle.getSelectedItem().toString());
        // Stores the text "true" or "false": choosing "MM/dd/yyyy", index 1, writes "false".
        CL_Parameters.set("DATEFORMAT_IS_FR",""+(m_cboDate.getSelectedIndex()==0));
    }
  //-----------------------------------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==m_btnSave) {
            //sauvegarde des parametres
            updateParameters();
            // The confirmation uses the application controller as its parent, not this dialog.
            CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(117,CL_Application.m_sLang)),"EasyBackup",JOptionPane.INFORMATION_MESSAGE);
            setVisible(false);
        }

    }
  //-----------------------------------------------------------------------------------------------------------
}
