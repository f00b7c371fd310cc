/*
 * Keeps a save log in the file named by SAVELOG, emptied each time open runs. The static writer is
 * shared, so open must come before write and close. Lines are buffered by the PrintWriter and
 * reach the file when close flushes them.
 */
package Logs;

import Constants.CL_Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class CL_LogSave implements CL_Constants {

    private static File fLog = new File(SAVELOG);
    private static PrintWriter pLog = null;
    
  //-----------------------------------------------------------------------------------------------------------
    public static void open() throws IOException {
        //Suppression du log précédent
        if(fLog.exists())fLog.delete();
        fLog.createNewFile();
        pLog = new PrintWriter(new FileWriter(fLog));
    }
  //-----------------------------------------------------------------------------------------------------------
    public static void write(String sText) {
        // Each line starts with the current time in DATEFORMATddMMyyyyHHmm, followed by " : ".
        pLog.println(DATEFORMATddMMyyyyHHmm.format(new Date())+" : "+sText);
    }
  //-----------------------------------------------------------------------------------------------------------
    public static void close() {
        pLog.close();
    }

}
