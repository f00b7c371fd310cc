package Util;

/**
 * Typed form of the licence codes.
 */
public class CL_ABC
{
	/**
	 * Turns the numeric code "n-n-n-n" into the form it is typed in: each digit becomes a letter,
	 * 0 an A up to 9 a J, and the dashes stay.
	 */
	public static String convert(String _sCode)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _sCode.length(); i++) {
			char c = _sCode.charAt(i);
			// For example "12-3" becomes "BC-D".
			sb.append(Character.isDigit(c) ? (char) ('A' + (c - '0')) : c);
		}
		return sb.toString();
	}
}
