package Util;

/**
 * Ensemble de methodes permettant la transformation
 * d'unités 
 */
public class CL_Units
{
	
	/**
	 * cOctets
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Pour une valeur en octets, met l'unité soit les milliers, les millions
	 * ou les milliards d'octets.
	 */
	public static String cOctets(String _sValue)
	{
		// Thresholds use decimal units; for example 1500000 bytes gives "1.5 Mo". Values at or
		// below 1001 print as a float, such as "512.0 o", and a non-numeric string throws
		// NumberFormatException.
		float size=Long.parseLong(_sValue);
		if (size >1000000000)
			return dec(size/1000000000f) + " Go";
		else if (size >1000001)
			return dec(size/1000000f) + " Mo";
		else if (size >1001)
			return dec(size/1000f) + " Ko";
		else if (size >0)
			return size + " o";
		else
			return "0 o";
	}
	
	/**
	 * dec
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Limite la virgule à deux decimales
	 */
	public static String dec(float _fValue)
	{
		String text=_fValue +"";
		if (text.indexOf(".") >0)
		{
			// Truncates rather than rounds, so 2.999 becomes "2.99". Float text in exponent form,
			// such as "1.0E-5", is cut to "1.0".
			if (text.substring(text.indexOf(".")).length()>2)
				return text.substring(0,text.indexOf(".")+3);
			else
				return text;
		}
		else
			return text;
	}
	
	/**
	 * conv60
	 * <BR><BR>
	 * Description : 
	 * <BR>
	 * Convertit un nombre de secondes en minutes / secondes
	 */
	public static String conv60(long _l)
	{
		// Exactly 60 stays as "60s"; 125 gives "2m 5s".
		if (_l >60)
		{
			long minutes=_l/60;
			long seconds=_l-minutes*60;
			
			return minutes + "m " + seconds +"s";
		}	
		else
			return _l + "s";
	}
}
