package Licence;

import Constants.CL_Constants;

import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

/**
 * Trial and lock keys stored in the user preferences.
 *
 */
public class CL_Registry implements CL_Constants {

   /**
    * Insert registry keys.
    */
   public static void insertKEYS() {
        
        // Created on each call, so the stored day and year reflect the first run that finds the
        // keys empty.
        GregorianCalendar calendar = new GregorianCalendar();
        
        // All trial keys live under the user preference root, so they are kept per OS user across
        // runs.
        Preferences p = Preferences.userRoot();
        
        // Is there already one date?
         if (p.get("EBKEY", "").equals("")) {
             // No - Storing the day in the preferences
        	 p.put("EBKEY", ""+ calendar.get(calendar.DAY_OF_YEAR));
         }

         // Year?
         if (p.get("EBYEARKEY", "").equals("")) {
             // No - Storing the year in the preferences
        	 p.put("EBYEARKEY", calendar.get(calendar.YEAR) + "");
         }
    }
    
   /**
    * Compare date and retrieve the remaining days
    * @return
    */
   public static int verifyKEYS() {
        
        // The date is read once per call, so every comparison below uses the same day.
        GregorianCalendar calendar = new GregorianCalendar();
        
        // Day of year ranges from 1 to 366.
        int NowDay = calendar.get(calendar.DAY_OF_YEAR);
        
        // The keys "EBYEARKEY" and "EBKEY" must already hold integers, so insertKEYS() has to run
        // before this. Empty values make parseInt throw.
        Preferences p = Preferences.userRoot();
        
        // Is shut down?
        if (p.get("EBOKKEY", "").equals("BLOCK"))
        	return(0);
        
        // YEAR OK?
        if ((calendar.get(calendar.YEAR) == Integer.parseInt(p.get("EBYEARKEY", ""))) && 
        		((NowDay - Integer.parseInt(p.get("EBKEY", "")) <= 30) && 
        		(30 - (NowDay - Integer.parseInt(p.get("EBKEY", ""))) > 0)))
            return(30 - (NowDay - Integer.parseInt(p.get("EBKEY", ""))));
        else if  ((calendar.get(calendar.YEAR) > Integer.parseInt(p.get("EBYEARKEY", ""))) && 
        		((NowDay + 365 - Integer.parseInt(p.get("EBKEY", ""))<= 30) && 
        		(30 - (NowDay + 365 - Integer.parseInt(p.get("EBKEY", ""))) > 0)))
        	return(30 - (NowDay + 365 - Integer.parseInt(p.get("EBKEY", ""))));
        else {
            // Trial expired: block
            p.put("EBOKKEY", "BLOCK");
            // Any date outside the window writes a permanent BLOCK, after which the first check
            // returns 0 without looking at dates. The year branch adds 365 once. For example, a
            // start on day 360 and now day 5 of the next year gives 5 + 365 - 360 = 10 used days
            // and 20 remaining. A gap of more than one year, or a clock set earlier, blocks the
            // trial.
            return(0);
        }
    }
    
    
   /**
    * Piracy?
    * @return
    */
   public static boolean isPirate() {
        // Any value other than "BLOCK", including a missing key, counts as not pirated.
        Preferences p = Preferences.userRoot();
        if (p.get("EBPIRATEKEY", "").equals("BLOCK"))
        	return(true);
        else
        	return(false);
    }

   /**
    * Unblock pirate lock.
    */
   public static void unblockPirate() {
        // Writes "OK" rather than removing the key. isPirate() treats both the same way.
        Preferences p = Preferences.userRoot();
        p.put("EBPIRATEKEY", "OK");
    }
   
   /**
    * Block pirate lock.
    */
   public static void blockPirate() {
        // The same key that isPirate() reads, so the next start() takes the pirate path.
        Preferences p = Preferences.userRoot();
        p.put("EBPIRATEKEY", "BLOCK");
   }   

   /**
    * Block HTTP.
    */
   public static void blockHTTP() {
        // Sets "EBHTTPKEY", read by isBlockHTTP().
        Preferences p = Preferences.userRoot();
        p.put("EBHTTPKEY", "BLOCK");
   }

   /**
    * Unblock HTTP.
    */
   public static void unblockHTTP() {
       // Writes "OK"; only "BLOCK" is tested by isBlockHTTP().
       Preferences p = Preferences.userRoot();
       p.put("EBHTTPKEY", "OK");
   }

   /**
    * Block HTTP?
    * @return
    */
   public static boolean isBlockHTTP() {
       // A missing key reads as not blocked.
       Preferences p = Preferences.userRoot();
       if (p.get("EBHTTPKEY", "").equals("BLOCK"))
       	return(true);
       else
       	return(false);
    } 
}
