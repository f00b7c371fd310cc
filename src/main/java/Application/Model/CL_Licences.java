package Application.Model;

import Util.CL_Path;

/**
 * The licence keys (CRYPTO_A, CRYPTO_B and CRYPTO_C), kept in XML/LICENCE.XML in the record
 * format of PARAMETERS.XML.
 */
public class CL_Licences {

	public static String get(String _sName) {
		return CL_Parameters.get(CL_Path.getDefault() + "XML/LICENCE.XML", _sName);
	}

	/**
	 * Does nothing when LICENCE.XML cannot be read; the file is never created here.
	 */
	public static void set(String _sName, String _sValue) {
		CL_Parameters.set(CL_Path.getDefault() + "XML/LICENCE.XML", _sName, _sValue);
	}
}
