package Util;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Message, confirm and input dialogs of the application.
 */
public class CL_OptionPane
{
	public static void showMessageDialog(Component _parent, Object _message, String _title, int _type)
	{
		JOptionPane.showMessageDialog(_parent, _message, _title, _type);
	}

	/**
	 * @return the option chosen, such as JOptionPane.YES_OPTION.
	 */
	public static int showConfirmDialog(Component _parent, Object _message, String _title, int _option)
	{
		// Closing the dialog gives JOptionPane.CLOSED_OPTION, which is neither YES_OPTION nor
		// NO_OPTION.
		return JOptionPane.showConfirmDialog(_parent, _message, _title, _option);
	}

	/**
	 * @return the text entered, or null on Cancel or close.
	 */
	public static String showInputDialog(JFrame _frame, String _title, Object _question, String _value, int _length)
	{
		CL_ShowInputDialog dlg = new CL_ShowInputDialog(_frame, _title, _question, _value, _length);
		dlg.setVisible(true);
		return dlg.getResponse();
	}
}
