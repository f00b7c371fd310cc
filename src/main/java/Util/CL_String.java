package Util;

/**
 * Text helpers.
 */
public class CL_String
{
	/**
	 * Keeps a number's text up to its n-th digit, without a trailing point: "37.55814" with 3
	 * gives "37.5".
	 */
	public static String maxDigits(String _sNumber, int _iDigits)
	{
		// Only digits are counted, so a sign or point that comes before the n-th digit stays in
		// the result.
		int iDigits = 0;
		for (int i = 0; i < _sNumber.length(); i++) {
			if (Character.isDigit(_sNumber.charAt(i)) && ++iDigits == _iDigits) {
				return _sNumber.substring(0, i + 1);
			}
		}
		// With fewer than n digits, or n of zero or less, the whole text comes back, less one
		// trailing point.
		return _sNumber.endsWith(".") ? _sNumber.substring(0, _sNumber.length() - 1) : _sNumber;
	}
}
