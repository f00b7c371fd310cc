/*
 * Presses Stop during a long run and checks that the run is stored as failed, "3". One test stops
 * a copy of many files. The other stops a restore of one large zipped file and checks that the
 * next restore writes that file whole.
 */
package Jobs;

import static org.junit.Assert.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Bean.CL_BeanBackup;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stop button of the progress dialog. */
public class ProgressStopTest extends AppTestBase {

	static CL_Controller controller;

	@BeforeClass
	public static void start() throws Exception {
		controller = startController();
	}

	@Test
	public void stopEndsTheRunWithTheFailedStatus() throws Exception {
		File src = new File(work, "many"), dest = new File(work, "dest");
		// The 3000 files, 100 in each of 30 folders (i % 30), make the save long enough to stop.
		for (int i = 0; i < 3000; i++) write(new File(src, "d" + i % 30 + "/f" + i + ".txt"), "file " + i);
		dest.mkdirs();
		assertTrue(addBackup(controller, "Long", src, dest, "copy", null, null));
		selectOnly("Long");
		click(controller, "m_mnuSaveBackupsNow");
		// The backup's folder appearing shows that the copy has begun.
		waitUntil(() -> new File(dest, "Long").exists(), 60);
		click(controller.getProgressDlg(), "m_btnStop");
		waitIdle(controller);
		assertEquals("3", backup("Long").getSaveFailLastExecution());
		assertEquals("true", CL_Parameters.get("LASTBACKUPERROR"));
		assertTrue(read(new File(home, "Logs/save.txt")).contains(text(138)));
	}

	@Test
	public void fileCutShortByAStoppedUnzipIsExtractedWholeByTheNextRestore() throws Exception {
		File src = new File(work, "big"), dest = new File(work, "zips"), big = new File(src, "big.bin");
		src.mkdirs();
		dest.mkdirs();
		// 256 << 20 is 268435456 bytes; setLength makes the file that size without writing its
		// content.
		long size = 256L << 20;
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) { f.setLength(size); }
		assertTrue(addBackup(controller, "Big", src, dest, "zip", null, null));
		CL_BeanBackup bb = backup("Big");
		bb.setRestoreOverwriteFiles(false);
		store(bb);
		clickRow(controller, "Big", "m_mnuSave");
		assertTrue(big.delete());

		// The restore is stopped while the file is being written.
		startRow(controller, "Big", "m_mnuRestore");
		// Polls every millisecond, for at most 60 seconds, until the restore has begun to write
		// big.bin.
		long end = System.currentTimeMillis() + 60000;
		while (big.length() == 0 && System.currentTimeMillis() < end) Thread.sleep(1);
		click(controller.getProgressDlg(), "m_btnStop");
		waitIdle(controller);
		assertEquals("3", backup("Big").getRestoreFailLastExecution());

		clickRow(controller, "Big", "m_mnuRestore");
		assertEquals(size, big.length());
	}
}
