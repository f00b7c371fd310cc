/*
 * Builds a fixed-size dialog in a two-column grid-bag layout. It holds a translated bold heading
 * in the first row, then an image and a read-only wrapping text area side by side. Its window
 * controls cannot close it, and showing it is left to the caller.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class  CL_PiratesDlg extends JDialog implements CL_Constants {
  //-----------------------------------------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;
  //-----------------------------------------------------------------------------------------------------------
    public CL_PiratesDlg() {
        setFont(FONT_ARIAL_PLAIN_12);
        setTitle("xxx PIRATE xxx");
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/easybackup.gif"));
        // With DO_NOTHING_ON_CLOSE and no window listener added, the close button has no effect.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        JPanel pnl = new JPanel();
        pnl.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        // The same constraints object is reused for every add, so this 10-pixel internal padding
        // applies to all three components.
        c.ipadx=10;
        c.ipady=10;
        c.gridx = 0;
        c.gridy = 0;
        pnl.add(CL_AWT.createLabelB24(CL_Translations.translateByID(125,CL_Application.m_sLang)),c);

        c.gridx = 0;
        c.gridy = 1;
        JLabel lblImg =  new JLabel(new ImageIcon( Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/pirate.gif")));
        lblImg.setPreferredSize(new Dimension(130,130));
        pnl.add(lblImg,c);
        
        c.gridx = 1;
        c.gridy = 1;
        JTextArea taa  = new JTextArea(CL_Translations.translateByID(126,CL_Application.m_sLang));
        // Only the "ARA" language code switches the text to right-to-left layout.
        if(CL_Application.m_sLang.equals("ARA"))taa.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        taa.setFont(FONT_ARIAL_PLAIN_12);
        taa.setEditable(false);
        taa.setLineWrap(true);
        JScrollPane scroll = new JScrollPane(taa);
        // The text area is held at 500 by 100 pixels, and line wrap turns longer text into
        // vertical scrolling.
        scroll.setPreferredSize(new Dimension(500,100));
        pnl.add(scroll,c);

        getContentPane().add(pnl);
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
    }

}
