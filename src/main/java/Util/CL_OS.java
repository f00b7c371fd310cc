/*
 * Detects the host operating system from the lower-cased os.name system property and, on a
 * shutdown or logout request, shows a countdown on the controller before running that platform's
 * command and exiting the JVM. Shutdown and Logout follow the same sequence: a fixed five-second
 * pause, then one message per second counting from 5 down to 1, then the first platform branch
 * that matches. The platform checks are substring tests, so their order in the if-chain decides
 * which command runs when more than one could match. When no check matches, neither method runs a
 * command or exits.
 */
package Util;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import java.io.IOException;

public class CL_OS {
    public static boolean isWindows() {
        String os = System.getProperty("os.name").toLowerCase();
        // Any name containing "win", such as "windows 10", counts as Windows.
        if (os.indexOf("win") >= 0)
            return true;
        else
            return false;
    }
    public static boolean isMac() {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf( "mac" ) >= 0)
            return true;
        else
            return false;
    }
    public static boolean isUnix() {
        String os = System.getProperty("os.name").toLowerCase();
        // Either "nix" or "nux" matches, so names such as "linux" take this path.
        if (os.indexOf( "nix") >=0 || os.indexOf( "nux") >=0)
            return true;
        else
            return false;
    }
    public static boolean isSolaris() {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf( "sol" ) >= 0)
            return true;
        else
            return false;
    }
	public static void shutdown(CL_Controller _controller)
	{
		try
		{
			// Interruptions of the sleeps are swallowed, so the countdown always runs its full
			// length.
			Thread.sleep(5000);
		}
		catch(Exception e)	{ ; }
		for(int i=0;i<5;i++)
		{
	        // Message 102 is shown in the current application language with the seconds left, e.g.
	        // "...5" on the first pass and "...1" on the last.
	        _controller.setMessage(CL_Translations.translateByID(102,CL_Application.m_sLang)+"..."+(5-i));
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception e) { ; }
		}
	    if(isWindows())
	    {
	    	try
	    	{
	    		// exec failures are ignored, so the JVM exits even when the command could not be
	    		// started.
	    		Runtime.getRuntime().exec("shutdown -s -t 0");
	    	}
	    	catch(IOException e) { ; }
	    	System.exit(0);
	    }
	    else if(isUnix())
	    {
	    	try
	    	{
	    		Runtime.getRuntime().exec("shutdown now");
	    	}
	    	catch(IOException e) { ; }
	    	System.exit(0);
	    }
	    else if(isMac())
	    {
	    	try
	    	{
	    		Runtime.getRuntime().exec("shutdown now");
	    	}
	    	catch(IOException e) { ; }
	    	System.exit(0);
	    }
	    else if(isSolaris())
	    {
	    	try
	    	{
	    		Runtime.getRuntime().exec("shutdown -i5 -y -g0");
	    	}
	    	catch(IOException e) { ; }
	    	System.exit(0);
	    }
	}
	public static void Logout(CL_Controller _controller)
	{
		try
		{
			Thread.sleep(5000);
		}
		catch(Exception e)	{ ; }
		for(int i=0;i<5;i++)
		{
	        // This is the same countdown as in shutdown, but it uses message 103.
	        _controller.setMessage(CL_Translations.translateByID(103,CL_Application.m_sLang)+"..."+(5-i));
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception e) { ; }
		}
	    if(isWindows())
	    {
	    	try
	    	{
	    		Runtime.getRuntime().exec("shutdown -l -f");
	    	}
	    	catch(IOException e) { ; }
	    	System.exit(0);
	    }
	    else if(isUnix())
	    {
	    	try
	    	{
	    		// logout is a shell built-in, not a program: the user's sessions are ended through
	    		// the login manager.
	    		Runtime.getRuntime().exec(new String[] { "loginctl", "terminate-user", System.getProperty("user.name") });
	    	}
	    	catch(IOException e) { ; }
	    	System.exit(0);
	    }
	    else if(isMac())
	    {
	    	try
	    	{
	    		// The array form passes the AppleScript text as one argument, so its quotes and
	    		// spaces reach osascript intact.
	    		Runtime.getRuntime().exec(new String[] { "osascript", "-e", "tell application \"System Events\" to log out" });
	    	}
	    	catch(IOException e) { ; }
	    	System.exit(0);
	    }
	    else if(isSolaris())
	    {
	    	try
	    	{
	    		Runtime.getRuntime().exec("logout");
	    	}
	    	catch(IOException e) { ; }
	    	System.exit(0);
	    }
	}
}
