/*
 * Fills the licence dialog's user and code fields and clicks its buttons, with a controller set as
 * the application's but not initialized. Exits are refused and counted, so each test compares
 * exits with the count taken before its clicks. The trial test sets the EBOKKEY preference and
 * removes it in finally, keeping it from the other tests of this class.
 */
package Jobs;

import static org.junit.Assert.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Licence.CL_LicenceDialog;
import Licence.CL_RegistryUser;

import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Registering a name and code, and the end of the trial. */
public class LicenceDialogTest extends AppTestBase {

	static CL_Controller controller;

	@BeforeClass
	public static void create() {
		controller = new CL_Controller();
		CL_Application.m_controller = controller;
	}

	static CL_LicenceDialog dialog(String _user, String _code) throws Exception {
		CL_LicenceDialog dlg = new CL_LicenceDialog(controller);
		((JTextField) field(dlg, "m_TxtUser")).setText(_user);
		((JTextField) field(dlg, "m_TxtCode")).setText(_code);
		return dlg;
	}

	@Test
	public void registeringIsRefusedWhenTheLicenceServerDoesNotAnswer() throws Exception {
		int before = exits;
		messages.clear();
		// No licence server answers, so saving shows a message starting with text 119, ends the
		// program once and registers nothing.
		CL_LicenceDialog dlg = dialog("EB10-Tester-122018", "ABCD-EFGH");
		click(dlg, "m_btnSave");
		assertTrue(messages.get(0).startsWith(text(119)));
		assertEquals(before + 1, exits);
		assertEquals("", CL_RegistryUser.getName());
		assertFalse(CL_RegistryUser.isLicenceOK);
	}

	@Test
	public void emptyFieldsAreIgnored() throws Exception {
		int before = exits;
		messages.clear();
		// A user of spaces only, or an empty code, makes the save do nothing.
		click(dialog("  ", "ABCD"), "m_btnSave");
		click(dialog("EB10-Tester-122018", ""), "m_btnSave");
		assertTrue(messages.isEmpty());
		assertEquals(before, exits);
	}

	@Test
	public void trialOverShowsMessage116AndEnds() throws Exception {
		Preferences.userRoot().put("EBOKKEY", "BLOCK");
		try {
			int before = exits;
			CL_LicenceDialog dlg = dialog("", "");
			// With that key set, the demo button counts 0 and clicking it ends the program.
			assertTrue(((JButton) field(dlg, "m_btnDemo")).getText().startsWith("0 "));
			click(dlg, "m_btnDemo");
			assertEquals(text(116), messages.get(messages.size() - 1));
			assertEquals(before + 1, exits);
		} finally {
			Preferences.userRoot().remove("EBOKKEY");
		}
	}
}
