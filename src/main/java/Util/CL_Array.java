package Util;

/**
 * Arrays grown by one element.
 */
public class CL_Array
{
	public static int[] arrayExpand(int[] _array)
	{
		// The new last element is 0.
		int[] result = new int[_array.length + 1];
		System.arraycopy(_array, 0, result, 0, _array.length);
		return result;
	}

	/**
	 * @return the array with one more row of the same column count. The rows are Object[], so
	 * they take any cell value. An empty array has no row to measure, so its first row gets the
	 * 11 columns of the backups list, the one table that grows this way.
	 */
	public static Object[][] arrayExpand(Object[][] _array)
	{
		int iColumns = _array.length > 0 ? _array[0].length : 11;
		Object[][] result = new Object[_array.length + 1][];
		// The old rows are shared, not copied, so a change to one of them shows in both arrays;
		// the new row holds nulls.
		System.arraycopy(_array, 0, result, 0, _array.length);
		result[_array.length] = new Object[iColumns];
		return result;
	}
}
