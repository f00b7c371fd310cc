package Jobs;

import static org.junit.Assert.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import java.io.File;

import org.junit.Test;

/** The stop button of the progress dialog. */
public class ProgressStopTest extends AppTestBase {

	@Test
	public void stopEndsTheRunWithTheFailedStatus() throws Exception {
		CL_Controller controller = startController();
		File src = new File(work, "many"), dest = new File(work, "dest");
		for (int i = 0; i < 3000; i++) write(new File(src, "d" + i % 30 + "/f" + i + ".txt"), "file " + i);
		dest.mkdirs();
		assertTrue(addBackup(controller, "Long", src, dest, "copy", null, null));
		selectOnly("Long");
		click(controller, "m_mnuSaveBackupsNow");
		waitUntil(() -> new File(dest, "Long").exists(), 60);
		click(controller.getProgressDlg(), "m_btnStop");
		waitIdle(controller);
		assertEquals("3", backup("Long").getSaveFailLastExecution());
		assertEquals("true", CL_Parameters.get("LASTBACKUPERROR"));
		assertTrue(read(new File(home, "Logs/save.txt")).contains(text(138)));
	}
}
