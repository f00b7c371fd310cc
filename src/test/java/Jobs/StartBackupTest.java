package Jobs;

import static org.junit.Assert.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Parameters;
import Backups.CL_Save;
import Bean.CL_BeanBackup;

import java.io.File;

import org.junit.Test;

/** The backup at start, and the reminder given at a start without it. */
public class StartBackupTest extends AppTestBase {

	@Test
	public void backupAtStartSavesThenReplacesWhenDue() throws Exception {
		CL_Controller controller = new CL_Controller();
		CL_Application.m_controller = controller;
		File dest = tickedCopy(controller, "AtStart");
		// Before any run, the ticked backup is recalled.
		assertTrue(CL_Save.recallSelectedBackups());
		CL_Parameters.set("BACKUPATSTART", "true");
		controller.initialize();
		waitIdle(controller);
		assertEquals("a", read(new File(dest, "AtStart/a.txt")));
		CL_BeanBackup bb = backup("AtStart");
		// "1" is the status of a run that did not fail; "3" below marks a failed one.
		assertEquals("1", bb.getSaveFailLastExecution());
		assertFalse(CL_Save.recallSelectedBackups());

		// With the replace reminder on, a replace that is due is done at start.
		bb.setReplaceDateLastExecution("01/01/2020 10:00");
		bb.setReplaceFailLastExecution("1");
		CL_Backups.updateRecord(bb);
		CL_Parameters.set("CHKRECALLREPLACE", "true");
		assertTrue(CL_Save.recallSelectedBackups());
		CL_Save.saveSelectedBackupsAtStart(controller);
		// The replace at start stored a new last replace date.
		assertFalse(backup("AtStart").getReplaceDateLastExecution().startsWith("01/01/2020"));
		assertFalse(CL_Save.recallSelectedBackups());

		// A failed run is recalled; an unselected backup never is.
		bb = backup("AtStart");
		bb.setSaveFailLastExecution("3");
		CL_Backups.updateRecord(bb);
		assertTrue(CL_Save.recallSelectedBackups());
		// Deselecting alone ends the recall, even with the failed status kept.
		CL_Backups.updateSelectedByID(bb.getId(), false);
		assertFalse(CL_Save.recallSelectedBackups());
	}
}
