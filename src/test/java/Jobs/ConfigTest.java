/*
 * Saves the configuration from the tray menu into a chosen folder, deletes a backup, then restores
 * the configuration from that folder. A second test checks that a folder without the marker file
 * is ignored. For each click, the file chooser takes the queued folder first and the option dialog
 * then takes the queued 0.
 */
package Jobs;

import static org.junit.Assert.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Parameters;

import java.io.File;

import javax.swing.JCheckBoxMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** Save and restore of the configuration. */
public class ConfigTest extends AppTestBase {

	static CL_Controller controller;

	@BeforeClass
	public static void start() throws Exception {
		controller = startController();
	}

	@Test
	public void configurationIsSavedAndRestored() throws Exception {
		// Ticking m_mnuStart sets BACKUPATSTART to true, so the restore below can be seen to reset
		// it.
		assertTrue(addBackup(controller, "Kept", work, work, "copy", null, null));
		selectOnly("Kept");
		click(controller, "m_mnuStart");
		assertEquals("true", CL_Parameters.get("BACKUPATSTART"));
		File config = new File(work, "config");
		answers.add(config);
		answers.add(0);
		// The folder then holds the marker EASYBACKUPCONFIG.HERE and a BACKUPS.XML, and its path
		// is stored.
		click(controller, "m_mnuSaveConfig");
		assertTrue(new File(config, "EASYBACKUPCONFIG.HERE").exists());
		assertTrue(read(new File(config, "BACKUPS.XML")).contains("<NAME>Kept</NAME>"));
		assertEquals(config.getPath(), CL_Parameters.get("EASYBACKUPCONFIG"));

		CL_Backups.deleteById(backup("Kept").getId());
		messages.clear();
		answers.add(config);
		answers.add(0);
		click(controller, "m_mnuRestoreConfig");
		assertEquals(text(96), messages.get(0));
		assertNotNull(backup("Kept"));
		// Answering yes to message 96 turns off the backup at start and unselects the backups.
		assertEquals(0, CL_Backups.countSelected());
		assertEquals("false", CL_Parameters.get("BACKUPATSTART"));
		assertFalse(((JCheckBoxMenuItem) field(controller, "m_mnuStart")).getState());
	}

	@Test
	public void folderWithoutTheMarkerIsRefused() throws Exception {
		File plain = new File(work, "plain");
		// A PARAMETERS.XML without the marker leaves the installed one unchanged, and no message
		// is shown.
		write(new File(plain, "PARAMETERS.XML"), "not a configuration");
		String before = read(new File(home, "XML/PARAMETERS.XML"));
		messages.clear();
		answers.add(plain);
		click(controller, "m_mnuRestoreConfig");
		assertEquals(before, read(new File(home, "XML/PARAMETERS.XML")));
		assertTrue(messages.isEmpty());
	}
}
