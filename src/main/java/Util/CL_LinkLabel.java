/*
 * A label drawn as an underlined blue link with a hand cursor; a click hands its URI to
 * java.awt.Desktop, as a mail when it starts with mailto: and otherwise to the browser.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * A label shown as a link, which opens its web page or mail address on a click.
 */
public class CL_LinkLabel extends JLabel implements CL_Constants
{
	private static final long serialVersionUID = 3164853271394621045L;

	public CL_LinkLabel(String _sText, final String _sUri)
	{
		// The text is placed inside HTML, so it renders underlined and any markup characters in it
		// are read as HTML.
		super("<html><u>" + _sText + "</u></html>");
		setFont(FONT_ARIAL_PLAIN_12);
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent _e) {
				try {
					if (_sUri.startsWith("mailto:")) {
						// When the desktop cannot do the action, the click does nothing.
						if (Desktop.getDesktop().isSupported(Desktop.Action.MAIL))
							Desktop.getDesktop().mail(new URI(_sUri));
					} else if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						Desktop.getDesktop().browse(new URI(_sUri));
					}
				} catch (Exception e) {
					// A malformed URI or a desktop that fails only prints the trace; the user sees
					// nothing.
					e.printStackTrace();
				}
			}
		});
	}
}
