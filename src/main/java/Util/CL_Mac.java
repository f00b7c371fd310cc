package Util;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network address of this machine.
 */
public class CL_Mac
{
	/**
	 * @return the hardware address of the first non-loopback interface that has one, as hex pairs
	 * (such as "00-1A-2B-3C-4D-5E"), or "" when there is none.
	 */
	public static String getMacAddress()
	{
		// Any exception, a null enumeration of interfaces among them, gives "".
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < mac.length; i++) {
						// %02X of a negative byte prints its unsigned value, so 0xAB gives "AB",
						// with no sign.
						sb.append(String.format(i == 0 ? "%02X" : "-%02X", mac[i]));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) { }
		return "";
	}
}
