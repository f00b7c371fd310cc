package Util;

import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import java.util.Date;

/**
 * The date a dated licence is measured against.
 */
public class CL_Base implements CL_Constants
{
	/**
	 * @return the later of today and the date held in BASE (yyyyMMdd encoded with key 29), so that
	 * setting the clock back does not move it. Today when BASE cannot be read.
	 */
	public static Date getMaxDate()
	{
		Date now = new Date();
		try {
			// A BASE that does not decode to a date makes parse throw, so today is returned.
			Date base = DATEFORMATyyyyMMdd.parse(CL_Crypto.decr(CL_Parameters.get("BASE"), 29));
			return base.after(now) ? base : now;
		} catch (Exception e) {
			return now;
		}
	}
}
