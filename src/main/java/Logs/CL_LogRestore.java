/*
 * Writes a restore log, one timestamped line per call, to the file named by RESTORELOG, which each
 * open recreates empty. Calls must run open, then write any number of times, then close; the
 * writer shared by all three stays null until open runs.
 */
package Logs;

import Constants.CL_Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class CL_LogRestore implements CL_Constants {

    private static File fLog = new File(RESTORELOG);
    private static PrintWriter pLog = null;

  //-----------------------------------------------------------------------------------------------------------
    public static void open() throws IOException {
        //Suppression du log précédent
        if(fLog.exists())fLog.delete();
        // Deleting first means every run starts from an empty file.
        fLog.createNewFile();
        pLog = new PrintWriter(new FileWriter(fLog));
    }
  //-----------------------------------------------------------------------------------------------------------
    public static void write(String sText) {
        pLog.println(DATEFORMATddMMyyyyHHmm.format(new Date())+" : "+sText);
    }
  //-----------------------------------------------------------------------------------------------------------
    public static void close() {
        pLog.close();
    }

}
