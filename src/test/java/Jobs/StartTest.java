package Jobs;

import static org.junit.Assert.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Parameters;
import Bean.CL_BeanBackup;

import java.awt.SystemTray;
import java.io.File;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A start that merges new templates from XMLNEW/, then the trial with a start delay. */
public class StartTest extends AppTestBase {

	@Test
	public void newTemplatesAreMergedAndTheTrialBringsUpTheTray() throws Exception {
		// A backup kept by an earlier version, with its old "true"/"false" status flags.
		assertTrue(addBackup(new CL_Controller(), "Old", work, work, "copy", null, null));
		File backups = new File(home, "XML/BACKUPS.XML");
		// Case is ignored: "TRUE" and "true" become "3", "false" becomes "1", as checked below.
		write(backups, read(backups).replace("<SAVEFAILLASTEXECUTION>0", "<SAVEFAILLASTEXECUTION>TRUE")
				.replace("<REPLACEFAILLASTEXECUTION>0", "<REPLACEFAILLASTEXECUTION>false")
				.replace("<RESTOREFAILLASTEXECUTION>0", "<RESTOREFAILLASTEXECUTION>true"));
		File template = new File(System.getProperty("install.template"), "XML");
		for (String f : new String[] { "BACKUPS.XML", "PARAMETERS.XML", "LICENCE.XML" })
			copy(new File(template, f), new File(home, "XMLNEW/" + f));

		// initialize runs off the test thread so the test can wait for the licence dialog and
		// click it.
		new Thread(() -> new CL_Application().initialize()).start();
		waitUntil(() -> licenceDialog() != null, 30);
		assertTrue(((JButton) field(licenceDialog(), "m_btnDemo")).getText().startsWith("30 "));
		// A start delay (-t) of 3 seconds: its countdown must leave the event thread free.
		CL_Application.m_fTempo = 0.05f;
		click(licenceDialog(), "m_btnDemo");
		waitUntil(() -> SystemTray.getSystemTray().getTrayIcons().length == 1, 20);
		// A tooltip ending in "%" shows the countdown is running.
		waitUntil(() -> SystemTray.getSystemTray().getTrayIcons()[0].getToolTip().endsWith("%"), 2);
		long t = System.currentTimeMillis();
		// An empty task on the event thread comes back within a second only if the countdown does
		// not hold that thread.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(System.currentTimeMillis() - t < 1000);
		// The plain name returns once the delay is over.
		waitUntil(() -> SystemTray.getSystemTray().getTrayIcons()[0].getToolTip().equals("EasyBackup"), 20);

		CL_BeanBackup merged = CL_Backups.selectAll().get(0);
		assertEquals("Old", merged.getName());
		assertEquals("3", merged.getSaveFailLastExecution());
		assertEquals("1", merged.getReplaceFailLastExecution());
		assertEquals("3", merged.getRestoreFailLastExecution());
		// The values of the old parameters replace the template's defaults.
		assertEquals("Java", CL_Parameters.get("STYLE"));
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));
		// After the merge, XMLNEW/ is gone and the old parameters are kept as PARAMETERS.XML.bak.
		assertFalse(new File(home, "XMLNEW").exists());
		assertTrue(new File(home, "XML/PARAMETERS.XML.bak").exists());
		// No exit happens during this start.
		assertEquals(0, exits);
	}
}
