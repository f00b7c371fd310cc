package Jobs;

import static org.junit.Assert.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A start with -shutdown, save now and shut down, replace now and log off, with stand-ins for the two commands. */
public class ShutdownTest extends AppTestBase {

	@Test
	public void shutdownStartThenSaveAndShutDownThenReplaceAndLogOff() throws Exception {
		// The real commands must never run: go on only when PATH finds the stand-ins.
		Process p = new ProcessBuilder("sh", "-c", "command -v shutdown; command -v loginctl").start();
		String found = new String(p.getInputStream().readAllBytes()).trim();
		File bin = new File("src/test/bin").getCanonicalFile();
		assertEquals(new File(bin, "shutdown") + "\n" + new File(bin, "loginctl"), found);
		File log = new File(System.getenv("STANDIN_LOG"));
		// An entry left in the log by an earlier run would satisfy the waits below at once, so the
		// log starts empty.
		log.delete();

		// A start with -shutdown saves the ticked backup, then shuts down.
		CL_Controller controller = new CL_Controller();
		CL_Application.m_controller = controller;
		File dest = tickedCopy(controller, "Last");
		// Each shutdown adds one exit, so the waits below compare against this count as before +
		// 1, then before + 2.
		int before = exits;
		CL_Application.m_bShutdown = true;
		controller.initialize();
		waitUntil(() -> log.exists() && read(log).contains("shutdown now"), 60);
		assertEquals("a", read(new File(dest, "Last/a.txt")));
		waitUntil(() -> exits == before + 1, 10);
		// The flag is static; clearing it keeps the menu steps below, and later starts in this
		// JVM, from starting as if with -shutdown.
		CL_Application.m_bShutdown = false;

		log.delete();
		// Removing the copy makes the next check prove that the menu item saved again, not the
		// start.
		Files.delete(new File(dest, "Last/a.txt").toPath());
		click(controller, "m_mnuSaveBackupsNowShutDown");
		waitUntil(() -> log.exists() && read(log).contains("shutdown now"), 60);
		assertEquals("a", read(new File(dest, "Last/a.txt")));
		waitUntil(() -> exits == before + 2, 10);

		Files.delete(new File(dest, "Last/a.txt").toPath());
		click(controller, "m_mnuReplaceBackupsNowLogOff");
		// logout is a shell built-in: the session is ended through loginctl.
		waitUntil(() -> read(log).contains("loginctl terminate-user " + System.getProperty("user.name")), 60);
		assertEquals("a", read(new File(dest, "Last/a.txt")));
	}
}
