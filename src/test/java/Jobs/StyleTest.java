/*
 * Builds a Style dialog, picks the second language, the Motif look and the second date order, and
 * saves. It then checks the stored parameters and the live date pattern, and a fresh dialog must
 * show the same three choices, so they are read back from the parameters.
 */
package Jobs;

import static org.junit.Assert.*;

import Application.Model.CL_Parameters;
import Options.CL_StyleDialog;
import Util.CL_Dateformat;

import java.text.SimpleDateFormat;

import javax.swing.JComboBox;

import org.junit.Test;

/** The Style dialog's choices, stored for the next start and read back. */
public class StyleTest extends AppTestBase {

	@Test
	public void choicesAreStoredAndReadBack() throws Exception {
		// The pattern starts day-first, so the check after saving shows that it switched.
		assertEquals("dd/MM/yyyy HH:mm", ((SimpleDateFormat) CL_Dateformat.getddMMyyyyHHmm()).toPattern());
		CL_StyleDialog dlg = new CL_StyleDialog();
		((JComboBox) field(dlg, "m_cboLang")).setSelectedIndex(1);
		((JComboBox) field(dlg, "m_cboStyle")).setSelectedItem("Motif");
		((JComboBox) field(dlg, "m_cboDate")).setSelectedIndex(1);
		click(dlg, "m_btnSave");
		assertEquals(text(117), messages.get(0));
		assertEquals("FRA", CL_Parameters.get("LANG"));
		assertEquals("Motif", CL_Parameters.get("STYLE"));
		assertEquals("false", CL_Parameters.get("DATEFORMAT_IS_FR"));
		// The formatter changes at once, without a restart.
		assertEquals("MM/dd/yyyy HH:mm", ((SimpleDateFormat) CL_Dateformat.getddMMyyyyHHmm()).toPattern());

		CL_StyleDialog again = new CL_StyleDialog();
		assertEquals(1, ((JComboBox) field(again, "m_cboLang")).getSelectedIndex());
		assertEquals("Motif", ((JComboBox) field(again, "m_cboStyle")).getSelectedItem());
		assertEquals(1, ((JComboBox) field(again, "m_cboDate")).getSelectedIndex());
	}
}
