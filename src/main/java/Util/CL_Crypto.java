package Util;

/**
 * Encoding of the values the application stores: backup passwords, default password, BASE date
 * and licence keys. The same key must be given to decode a value as to encode it.
 */
public class CL_Crypto
{
	/** Mask of the character at _i for _key. */
	private static int mask(int _key, int _i)
	{
		// Kept to 16 bits so that a character XOR the mask fits four hex digits. With key 1 at
		// index 0 the mask is 31 + 90 = 121 (0x79), so "A" (0x41) is written "0038".
		return (_key * 31 + _i * 17 + 0x5A) & 0xFFFF;
	}

	/**
	 * Encodes _sText with _key, as four hex digits a character.
	 */
	public static String cr(String _sText, int _key)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _sText.length(); i++) {
			sb.append(String.format("%04X", _sText.charAt(i) ^ mask(_key, i)));
		}
		return sb.toString();
	}

	/**
	 * Decodes what cr wrote with the same _key.
	 * @return the text, or "" when _sText is not in that form (an empty value among them).
	 */
	public static String decr(String _sText, int _key)
	{
		if (_sText == null || _sText.length() % 4 != 0)
			return "";
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < _sText.length() / 4; i++) {
				// Upper and lower case hex digits are both read.
				sb.append((char) (Integer.parseInt(_sText.substring(i * 4, i * 4 + 4), 16) ^ mask(_key, i)));
			}
		} catch (NumberFormatException e) {
			return "";
		}
		return sb.toString();
	}

	/**
	 * Decodes the older form of these values, each character shifted up by _key, as found in
	 * data from an earlier version and in the downloaded list of CL_Pirates.
	 */
	public static String decr2(String _sText, int _key)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _sText.length(); i++) {
			// Wraps below 0 into the top of the char range; "D" with key 3 gives "A".
			sb.append((char) ((_sText.charAt(i) - _key) & 0xFFFF));
		}
		return sb.toString();
	}
}
