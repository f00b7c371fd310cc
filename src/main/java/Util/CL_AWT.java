/*
 * Builds the labels, fields, buttons, check boxes, combos and menus of the windows in a few fixed
 * styles. Every factory passes its new component through init, which sets the font, the preferred
 * width and, when CL_Application.m_sLang is ARA, right-to-left orientation. Buttons and menu items
 * then go through listen to gain their ActionListener. The language is read when a component is
 * created, so components built before a language change keep their earlier orientation.
 */
package Util;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Factory of the Swing components of every window. The number in a name is the preferred width
 * in pixels; B means bold, and 20 or 24 a larger font.
 */
public class CL_AWT implements CL_Constants
{
	/**
	 * Sets the font, the preferred width (0 keeps the natural one) and, for a right-to-left
	 * language, the orientation.
	 */
	private static <T extends JComponent> T init(T _c, Font _font, int _width)
	{
		// The font is set first, so the preferred height taken below belongs to the new font.
		_c.setFont(_font);
		// A width of 0 leaves the preferred size alone, so the component sizes to its content.
		if (_width > 0)
			_c.setPreferredSize(new Dimension(_width, _c.getPreferredSize().height));
		// The constant comes first, so a null m_sLang gives false instead of an exception; no
		// other language changes the orientation.
		if ("ARA".equals(CL_Application.m_sLang))
			_c.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		// Returning the same component lets the factories chain init and listen in one expression.
		return _c;
	}

	/**
	 * Shared by every label factory; they differ only in font and width.
	 */
	private static JLabel label(String _s, Font _font, int _width) { return init(new JLabel(_s), _font, _width); }

	public static JLabel createLabel(String _s) { return label(_s, FONT_ARIAL_PLAIN_12, 0); }
	public static JLabel createLabel50(String _s) { return label(_s, FONT_ARIAL_PLAIN_12, 50); }
	public static JLabel createLabel100(String _s) { return label(_s, FONT_ARIAL_PLAIN_12, 100); }
	public static JLabel createLabel120(String _s) { return label(_s, FONT_ARIAL_PLAIN_12, 120); }
	public static JLabel createLabel150(String _s) { return label(_s, FONT_ARIAL_PLAIN_12, 150); }
	public static JLabel createLabel300(String _s) { return label(_s, FONT_ARIAL_PLAIN_12, 300); }
	public static JLabel createLabel500(String _s) { return label(_s, FONT_ARIAL_PLAIN_12, 500); }
	public static JLabel createLabel400B(String _s) { return label(_s, FONT_ARIAL_BOLD_12, 400); }
	public static JLabel createLabel400B20(String _s) { return label(_s, FONT_ARIAL_BOLD_16, 400); }
	public static JLabel createLabel800B(String _s) { return label(_s, FONT_ARIAL_BOLD_12, 800); }
	public static JLabel createLabel800M20(String _s) { return label(_s, FONT_ARIAL_PLAIN_16, 800); }
	public static JLabel createLabelB(String _s) { return label(_s, FONT_ARIAL_BOLD_12, 0); }
	public static JLabel createLabelB24(String _s) { return label(_s, FONT_ARIAL_BOLD_24, 0); }

	/**
	 * The text fields start empty with no column count, so their width comes only from the
	 * preferred width given here.
	 */
	public static JTextField createTextField300L() { return init(new JTextField(), FONT_ARIAL_PLAIN_12, 300); }
	public static JTextField createTextField500() { return init(new JTextField(), FONT_ARIAL_PLAIN_12, 500); }
	public static JTextField createTextField500B20() { return init(new JTextField(), FONT_ARIAL_BOLD_16, 500); }
	public static JTextField createTextField600() { return init(new JTextField(), FONT_ARIAL_PLAIN_12, 600); }
	public static JPasswordField createPasswordField150() { return init(new JPasswordField(), FONT_ARIAL_PLAIN_12, 150); }

	/** Adds the listener to a button or menu item. */
	private static <T extends AbstractButton> T listen(T _c, ActionListener _l)
	{
		// Buttons and menu items both extend AbstractButton, so this one helper serves both.
		_c.addActionListener(_l);
		return _c;
	}

	/**
	 * Every button uses the plain font; only the width varies between the factories below.
	 */
	private static JButton button(ActionListener _l, String _s, int _width) { return listen(init(new JButton(_s), FONT_ARIAL_PLAIN_12, _width), _l); }

	public static JButton createButton20(ActionListener _l, String _s) { return button(_l, _s, 20); }
	public static JButton createButton100(ActionListener _l, String _s) { return button(_l, _s, 100); }
	public static JButton createButton120(ActionListener _l, String _s) { return button(_l, _s, 120); }
	public static JButton createButton200(ActionListener _l, String _s) { return button(_l, _s, 200); }
	public static JButton createButton300(ActionListener _l, String _s) { return button(_l, _s, 300); }

	public static JCheckBox createCheckBox(String _s) { return init(new JCheckBox(_s), FONT_ARIAL_PLAIN_12, 0); }
	public static JCheckBox createCheckBox200(String _s) { return init(new JCheckBox(_s), FONT_ARIAL_PLAIN_12, 200); }
	public static JCheckBox createCheckBox300(String _s) { return init(new JCheckBox(_s), FONT_ARIAL_PLAIN_12, 300); }
	public static JCheckBox createCheckBox500(String _s) { return init(new JCheckBox(_s), FONT_ARIAL_PLAIN_12, 500); }
	public static JCheckBox createCheckBox600(String _s) { return init(new JCheckBox(_s), FONT_ARIAL_PLAIN_12, 600); }
	public static JCheckBox createCheckBox700B(String _s) { return init(new JCheckBox(_s), FONT_ARIAL_BOLD_12, 700); }

	/**
	 * These combos start empty and raw, holding any item type.
	 */
	public static JComboBox createCombo100() { return init(new JComboBox(), FONT_ARIAL_PLAIN_12, 100); }
	public static JComboBox createCombo120() { return init(new JComboBox(), FONT_ARIAL_PLAIN_12, 120); }
	public static JComboBox createCombo200() { return init(new JComboBox(), FONT_ARIAL_PLAIN_12, 200); }
	/**
	 * Filled from the array in order, with the first item selected.
	 */
	public static JComboBox createCombo120(String[] _items) { return init(new JComboBox(_items), FONT_ARIAL_PLAIN_12, 120); }

	/**
	 * A menu gets font and orientation but no listener; its items carry the actions.
	 */
	public static JMenu createMenu(String _s) { return init(new JMenu(_s), FONT_ARIAL_PLAIN_12, 0); }

	public static JMenuItem createMenuItem(ActionListener _l, String _s) { return listen(init(new JMenuItem(_s), FONT_ARIAL_PLAIN_12, 0), _l); }
	public static JMenuItem createMenuItemB(ActionListener _l, String _s) { return listen(init(new JMenuItem(_s), FONT_ARIAL_BOLD_12, 0), _l); }

	public static JCheckBoxMenuItem createCheckBoxMenuItem(ItemListener _l, String _s)
	{
		// Built like the other menu items, but it takes an ItemListener rather than an
		// ActionListener.
		JCheckBoxMenuItem mnu = init(new JCheckBoxMenuItem(_s), FONT_ARIAL_PLAIN_12, 0);
		// An ItemListener is told of every change of the checked state, including one made by
		// setSelected in code.
		mnu.addItemListener(_l);
		return mnu;
	}
}
