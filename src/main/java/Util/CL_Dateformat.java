package Util;

import Application.Model.CL_Parameters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date format of the stored dates and tooltips, as chosen in the Style dialog.
 */
public class CL_Dateformat
{
	/**
	 * @return dd/MM/yyyy HH:mm when DATEFORMAT_IS_FR is true, else MM/dd/yyyy HH:mm.
	 */
	public static DateFormat getddMMyyyyHHmm()
	{
		// Reads the parameter file on each call. Only "true", in any case, gives the day-first
		// order, so an absent value gives the month-first one.
		if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR")))
			return new SimpleDateFormat("dd/MM/yyyy HH:mm");
		return new SimpleDateFormat("MM/dd/yyyy HH:mm");
	}
}
