/*
 * Writes unchanged values five times to each of the three data files, then compares each file's
 * text with its text before the loop, so writing an equal value must leave the file as it is.
 */
package Jobs;

import static org.junit.Assert.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Licences;
import Application.Model.CL_Parameters;

import java.io.File;

import org.junit.Test;

/** Writes of unchanged values leave the data files as they are. */
public class DataFileTest extends AppTestBase {

	@Test
	public void repeatedWritesKeepTheFilesTheSameSize() throws Exception {
		// A new controller that is not initialized only supplies the add dialog.
		assertTrue(addBackup(new CL_Controller(), "One", work, work, "copy", null, null));
		int id = CL_Backups.selectAll().get(0).getId();
		String parameters = read(new File(home, "XML/PARAMETERS.XML"));
		String licence = read(new File(home, "XML/LICENCE.XML"));
		// BACKUPS.XML is read only after the first tick, since that tick can change it; the loop
		// then repeats the same tick.
		CL_Backups.updateSelectedByID(id, true);
		String backups = read(new File(home, "XML/BACKUPS.XML"));
		for (int i = 0; i < 5; i++) {
			CL_Parameters.set("LANG", "ENG");
			CL_Licences.set("CRYPTO_A", "");
			CL_Backups.updateSelectedByID(id, true);
		}
		assertEquals(parameters, read(new File(home, "XML/PARAMETERS.XML")));
		assertEquals(licence, read(new File(home, "XML/LICENCE.XML")));
		assertEquals(backups, read(new File(home, "XML/BACKUPS.XML")));
		assertEquals("Java", CL_Parameters.get("STYLE"));
		assertEquals("", CL_Licences.get("CRYPTO_B"));
		assertEquals(1, CL_Backups.countSelected());
	}
}
