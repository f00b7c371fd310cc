/*
 * Drives the add dialog, a modify dialog and the backups list's row menu as a user would, then
 * checks the stored records through CL_Backups. Before each test the template's BACKUPS.XML is
 * copied back and the dialog texts are cleared, so each test starts with no backup. Answers are
 * queued just before the click whose dialog they answer.
 */
package Jobs;

import static org.junit.Assert.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Backups.CL_AddBackupDialog;
import Backups.CL_ModifyBackupDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Add, modify, duplicate and delete a backup. */
public class BackupEditTest extends AppTestBase {

	static CL_Controller controller;
	static File src;

	@BeforeClass
	public static void start() throws Exception {
		controller = startController();
		src = new File(work, "src");
		write(new File(src, "a.txt"), "a");
	}

	@Before
	public void noBackup() throws Exception {
		// REPLACE_EXISTING is needed because the previous test leaves the file in place, and the
		// record counts below rely on this reset.
		Files.copy(new File(System.getProperty("install.template"), "XML/BACKUPS.XML").toPath(), new File(home, "XML/BACKUPS.XML").toPath(), StandardCopyOption.REPLACE_EXISTING);
		messages.clear();
	}

	@Test
	public void addChecksNameSourceDestinationAndPassword() throws Exception {
		File dest = new File(work, "newdest");
		assertFalse(addBackup(controller, "", src, work, "copy", null, null));
		assertFalse(addBackup(controller, "NoSource", new File(work, "nosuch"), work, "copy", null, null));
		assertFalse(addBackup(controller, "Bad/Name", src, work, "copy", null, null));
		// The queued 1 answers text 31, the only dialog these adds raise, shown because newdest
		// does not exist; the add is then refused and newdest is not made.
		answers.add(1);
		assertFalse(addBackup(controller, "Declined", src, dest, "copy", null, null));
		assertFalse(dest.exists());
		assertEquals(java.util.Arrays.asList(text(31)), messages);
		assertFalse(addBackup(controller, "Excludes", src, work, "copy", "", null));

		CL_AddBackupDialog dlg = controller.getAddBackupDlg();
		((JTextField) field(dlg, "m_txtPassword")).setText("short");
		// controls is called directly here: a password of five characters is refused, where the
		// "secret7" used below passes.
		assertFalse(dlg.controls());

		answers.add(0);
		assertTrue(addBackup(controller, "Protected", src, dest, "aes", null, null));
		assertTrue(dest.isDirectory());
		// The same name is refused a second time, leaving one record.
		assertFalse(addBackup(controller, "Protected", src, dest, "copy", null, null));
		assertEquals(1, CL_Backups.selectAll().size());
		assertEquals("secret7", CL_Backups.selectAll().get(0).getPassword());
		assertFalse(read(new File(home, "XML/BACKUPS.XML")).contains("secret7"));
	}

	@Test
	public void withoutLicenceAtMostThreeBackups() throws Exception {
		// Past three backups, both the tray menu and the list menu show text 100 and leave the add
		// dialog closed.
		for (int i = 1; i <= 3; i++) assertTrue(addBackup(controller, "B" + i, src, work, "copy", null, null));
		click(controller, "m_mnuAddBackup");
		assertEquals(text(100), messages.get(0));
		click(controller.getBackupsDlg(), "m_mnuSaveAddBackup");
		assertEquals(text(100), messages.get(1));
		assertFalse(controller.getAddBackupDlg().isVisible());
		assertEquals(3, CL_Backups.selectAll().size());
	}

	@Test
	public void modifyDuplicateAndDelete() throws Exception {
		assertTrue(addBackup(controller, "Mine", src, work, "copy", null, null));
		int id = CL_Backups.selectAll().get(0).getId();

		CL_ModifyBackupDialog modify = new CL_ModifyBackupDialog(controller, id);
		((JTextField) field(modify, "m_txtDesignation")).setText("changed");
		click(modify, "m_btnSave");
		assertEquals("changed", CL_Backups.getById(id).getDesignation());

		clickRow(controller, "Mine", "m_mnuDuplicate");
		assertEquals(2, CL_Backups.selectAll().size());
		assertEquals("changed", backup("Mine[COPY]").getDesignation());

		// Delete asks text 127: the queued 1 keeps the row, and the 0 queued for the next click
		// removes it.
		answers.add(1);
		clickRow(controller, "Mine[COPY]", "m_mnuSaveDeleteBackup");
		assertEquals(text(127), messages.get(0));
		assertEquals(2, CL_Backups.selectAll().size());
		answers.add(0);
		clickRow(controller, "Mine[COPY]", "m_mnuSaveDeleteBackup");
		assertEquals(1, CL_Backups.selectAll().size());
		assertNull(backup("Mine[COPY]"));
	}
}
