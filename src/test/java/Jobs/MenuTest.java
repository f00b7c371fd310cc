/*
 * Opens and closes the About dialog from the tray menu and checks that the English and French help
 * pages are installed. It then chooses Exit, whose System.exit the test's security manager refuses
 * and counts.
 */
package Jobs;

import static org.junit.Assert.*;

import Application.Controller.CL_Controller;
import Help.CL_AboutDialog;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

/** About, Help and Exit of the tray menu. */
public class MenuTest extends AppTestBase {

	@Test
	public void aboutHelpAndExit() throws Exception {
		CL_Controller controller = startController();
		click(controller, "m_mnuAbout");
		CL_AboutDialog about = field(controller, "m_dlgAbout");
		assertTrue(about.isVisible());
		// find returns the first JLabel of the content pane, searched depth first, which here is
		// the version label.
		assertEquals(text(14) + " 2018.11.1", find(about.getContentPane(), JLabel.class).getText());
		// No registered user: no name shown and no uninstall.
		assertEquals(text(13) + " ", ((JLabel) field(about, "m_lblUser")).getText());
		assertFalse(((JButton) field(about, "m_btnUninstall")).isEnabled());
		click(about, "m_btnClose");
		assertFalse(about.isVisible());

		for (String lang : new String[] { "ENG", "FRA" }) assertTrue(new File(home, "Help/help_" + lang + ".html").isFile());

		int before = exits;
		click(controller, "m_mnuExit");
		assertEquals(before + 1, exits);
	}
}
