/*
 * Shows a modal input dialog that holds a prompt and a length-limited text field, and keeps the
 * typed text for the caller. The dialog can be owned by a frame or by another dialog. Both
 * constructors build the same content: a JOptionPane with OK and Cancel buttons, whose value
 * changes reach a listener. On OK the listener stores the field text, on Cancel it stores null,
 * and in both cases it hides the dialog. Because the dialog is modal, showing it blocks until OK
 * or Cancel hides it, and getResponse then returns the stored text, or null after Cancel.
 */
package Util;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.ComponentOrientation;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CL_ShowInputDialog extends JDialog implements CL_Constants
{
	private static final long serialVersionUID = -2039531100202825358L;

	/**
	 * Stays null until OK is pressed, and Cancel sets it back to null.
	 */
	String sResponse = null;
	
	public CL_ShowInputDialog(JFrame _frame, String _title, Object _question, String _value, final int _length)
	{
		super(_frame, _title, true);
		
		// The column count is half the maximum length, e.g. 20 columns for a 40-character limit,
		// and it sets only the width, not the limit.
		final JTextField txt = new JTextField(_length/2);
	    txt.setFont(FONT_ARIAL_BOLD_12);
		txt.setText(_value);
		// When the application language is "ARA", the text is laid out right to left.
		if(CL_Application.m_sLang.equals("ARA"))
			txt.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		txt.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) { ; }

			@Override
			public void keyReleased(KeyEvent e) 
			{
				// Truncating on key release enforces the limit after each keystroke, e.g. with a
				// limit of 5, typing a sixth character cuts the text back to its first five.
				if(txt.getText().length() > _length)
					txt.setText(txt.getText().substring(0, _length));
			}

			@Override
			public void keyTyped(KeyEvent e) { ; }});
		
		Object[] lesObjets = new Object[] { _question, txt };
        // The message array stacks the question above the text field inside the option pane.
        JOptionPane pnlDialog = new JOptionPane(lesObjets,JOptionPane.INFORMATION_MESSAGE,JOptionPane.OK_CANCEL_OPTION,null);
        
        setContentPane(pnlDialog);
        // Packing before centring lets setLocationRelativeTo use the dialog's final size.
        pack();
        setLocationRelativeTo(_frame);
        pnlDialog.addPropertyChangeListener(new PropertyChangeListener()
        {
			public void propertyChange(PropertyChangeEvent e) 
			{
				// The pane reports the pressed button as its new value, compared here as text: 0
				// is OK_OPTION and 2 is CANCEL_OPTION, and any other value is ignored.
				if(e.getNewValue().toString().equals("0"))
				{
					sResponse = txt.getText();
					CL_ShowInputDialog.this.setVisible(false);
				}
				else if(e.getNewValue().toString().equals("2"))
				{
					sResponse = null;
					CL_ShowInputDialog.this.setVisible(false);
				}
			}
        });
        
	}
	public CL_ShowInputDialog(JDialog _dialog, String _title, Object _question, String _value, final int _length)
	{
		// The construction matches the frame-owned version, but this dialog is owned by, and
		// centred on, another dialog.
		super(_dialog, _title, true);
		
		final JTextField txt = new JTextField(_length/2);
	    txt.setFont(FONT_ARIAL_BOLD_12);
		txt.setText(_value);
		if(CL_Application.m_sLang.equals("ARA"))
			txt.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		txt.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) { ; }

			@Override
			public void keyReleased(KeyEvent e) 
			{
				if(txt.getText().length() > _length)
					txt.setText(txt.getText().substring(0, _length));
			}

			@Override
			public void keyTyped(KeyEvent e) { ; }});
		
		Object[] lesObjets = new Object[] { _question, txt };
        JOptionPane pnlDialog = new JOptionPane(lesObjets,JOptionPane.INFORMATION_MESSAGE,JOptionPane.OK_CANCEL_OPTION,null);
        
        setContentPane(pnlDialog);
        pack();
        setLocationRelativeTo(_dialog);
        pnlDialog.addPropertyChangeListener(new PropertyChangeListener()
        {
			public void propertyChange(PropertyChangeEvent e) 
			{
				if(e.getNewValue().toString().equals("0"))
				{
					sResponse = txt.getText();
					CL_ShowInputDialog.this.setVisible(false);
				}
				else if(e.getNewValue().toString().equals("2"))
				{
					sResponse = null;
					CL_ShowInputDialog.this.setVisible(false);
				}
			}
        });
        
	}
	
	public String getResponse() { return sResponse; }
}
