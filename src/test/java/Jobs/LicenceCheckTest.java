package Jobs;

import static org.junit.Assert.*;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Licence.CL_Registry;
import Util.CL_Crypto;

import java.util.Calendar;

import org.junit.Test;

/** The start-up licence test that runs while the style is NO_STYLE, as shipped. */
public class LicenceCheckTest extends AppTestBase {

	@Test
	public void quarterlyTestRefusedByTheServerEndsTheStart() throws Exception {
		CL_Parameters.set("STYLE", "NO_STYLE");
		// Runs on its own thread, because the start can wait on dialogs or end in a refused exit.
		new Thread(() -> new CL_Application().initialize()).start();
		// MONTH counts from 0, so the +1 gives 1 to 12. Months 3, 6, 9 and 12 run the quarterly
		// test.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		if (month % 3 == 0) {
			// The licence server cannot be reached: message 139 and exit, and the test is due again.
			waitUntil(() -> exits > 0, 60);
			assertEquals(text(139), messages.get(messages.size() - 1));
			assertTrue(CL_Registry.isBlockHTTP());
			assertTrue(CL_Crypto.decr(CL_Parameters.get("BASE"), 29).endsWith("02"));
		} else {
			// In other months the start goes on to the licence dialog without exiting.
			waitUntil(() -> licenceDialog() != null, 30);
			assertEquals(0, exits);
		}
	}
}
