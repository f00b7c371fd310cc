/*
 * Builds a dialog with one language combo and a save button, preselects the language stored under
 * LANG, and leaves the dialog hidden until a caller shows it. Pressing save writes the chosen
 * language code to LANG, sets FIRSTSTART to "false", hides the dialog and calls start on the
 * application passed in. Closing the window instead exits the whole program. The combo index
 * serves as the language ID both when reading and when writing, so the order from selectAll has to
 * match the IDs.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class  CL_StartLangDialog extends JDialog implements CL_Constants,ActionListener, Serializable {
  //-----------------------------------------------------------------------------------------------------------
    private static final long serialVersionUID = 4790804931016682934L;
    /**
     * Application whose start method runs once the language has been saved.
     */
    private CL_Application  m_application = null;
    private JButton m_btnSave   = null;
    private JComboBox m_cboLang = null;
  //-----------------------------------------------------------------------------------------------------------
    public CL_StartLangDialog(CL_Application _application) {
        //Paramètres de la fenètre
        setFont(FONT_ARIAL_PLAIN_12);
        setTitle(CL_Translations.translateByID(65,CL_Application.m_sLang));
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/easybackup.gif"));
        m_application = _application;

        //Panel principal
        JPanel pnlDatas = new JPanel();
        pnlDatas.setLayout(new GridLayout(1,2,3,3) );

        //Langue
        pnlDatas.add(CL_AWT.createLabel120(CL_Translations.translateByID(11,CL_Application.m_sLang)));
        m_cboLang = CL_AWT.createCombo120();
        ArrayList<CL_BeanLanguage> al = CL_Languages.selectAll();
        // Items are added in selectAll order, and index i is later read back as language ID i.
        for(int i=0;i<al.size();i++) {
            m_cboLang.addItem(al.get(i).getCountry());
        }
        pnlDatas.add(m_cboLang);
        getContentPane().add(pnlDatas,BorderLayout.CENTER);

        //Bouton
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(m_btnSave = CL_AWT.createButton120(this,CL_Translations.translateByID(8,CL_Application.m_sLang)));
        getContentPane().add(pnlButtons,BorderLayout.SOUTH);
        // This has to come after the combo is filled, because setSelectedIndex throws on an index
        // beyond the items present.
        restoreParameters();
        addWindowListener(new WindowHandler());
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
        setVisible(false);
    }
  //-----------------------------------------------------------------------------------------------------------
    class WindowHandler extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            // Closing here ends the program, and start is never reached.
            System.exit(0);
        }
    }
  //-----------------------------------------------------------------------------------------------------------
    private void restoreParameters() {
        m_cboLang.setSelectedIndex(CL_Languages.selectByCode(CL_Parameters.get("LANG")).getID());
    }
  //-----------------------------------------------------------------------------------------------------------
    private void updateParameters() {
        // Turns the selected index back into a code: index 2, for example, stores the code of the
        // language whose ID is 2.
        CL_Parameters.set("LANG",CL_Languages.selectByID(m_cboLang.getSelectedIndex()).getCode());
        CL_Parameters.set("FIRSTSTART","false");
    }
  //-----------------------------------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==m_btnSave) {
            //sauvegarde des parametres
            updateParameters();
            setVisible(false);
            m_application.start();
        }

    }
  //-----------------------------------------------------------------------------------------------------------
}
