/*
 * Validates a user identifier against an entered code by deriving the expected code from the
 * identifier's characters and comparing the two strings. The formula is chosen by how the
 * identifier ends, and one family also passes the result through CL_ABC.convert. A matching code
 * then goes through a second stage keyed on the prefix and on the segment before the first hyphen.
 * Some identifiers are accepted unless CL_IPTraces.isExpired rejects them. Others take a blocking
 * path: it sets the TRYS parameter, reports to the server, sets the registry block, shows
 * CL_PiratesDlg for 30 s and exits the JVM.
 */
package Licence;

import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import IP.CL_IP;
import IP.CL_IPTraces;

import Pirates.CL_PiratesDlg;

import Util.CL_ABC;
import Util.CL_Base;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CL_Licence implements CL_Constants {

    /**
     * controlLicence - check the licence
     * @param _licenceDlg - the licence dlg
     * @param _user - the user
     * @param _code - the licence
     * @return true if licence is Ok, else return false
     */
    public static boolean controlLicence(CL_LicenceDialog _licenceDlg, String _user, String _code) {

        // Control
        String strCodeEntered = "";
        // Four accumulators, one per hyphen-separated group of the expected code.
        int intCodeEntered1 = 0;
        int intCodeEntered2 = 0;
        int intCodeEntered3 = 0;
        int intCodeEntered4 = 0;

        // Identifiers of 10 characters or fewer are rejected without computing a code.
        if (_user.length()>10) {
            // In this suffix family each character adds a bounded term based on its code point
            // modulo a small number; for example 'A' (65) adds (65 % 7) * 5 + 76 = 86 to the first
            // group.
            if (_user.endsWith("082014") || _user.endsWith("092014") || _user.endsWith("102014")  || _user.endsWith("112014") || _user.endsWith("122014") || _user.endsWith("2015") || _user.endsWith("2016") || _user.endsWith("2017") || _user.endsWith("2018")) {
                for (int i=0; i<_user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered1 = intCodeEntered1 + ((j % 7) * 5 + 76);
                }
                for (int i=0; i<_user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered2 = intCodeEntered2 + ((j % 6) * 3 + 98);
                }
                for (int i=0; i<_user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered3 = intCodeEntered3 + ((j % 3) * 6 + 84);
                }
                for (int i=0; i<_user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered4 = intCodeEntered4 + ((j % 5) * 9 + 59);
                }
                strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;	
                // Only this branch converts the joined groups with CL_ABC.convert, so the entered
                // code must match the converted form.
                strCodeEntered = CL_ABC.convert(strCodeEntered);
            } else if (_user.endsWith("2013") || _user.endsWith("2014")) {
                for (int i=0; i<_user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered1 = intCodeEntered1 + ((j % 7) * 5 + 76);
                }
                for (int i=0; i<_user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered2 = intCodeEntered2 + ((j % 6) * 3 + 98);
                }
                for (int i=0; i<_user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered3 = intCodeEntered3 + ((j % 3) * 6 + 84);
                }
                for (int i=0; i<_user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered4 = intCodeEntered4 + ((j % 5) * 9 + 59);
                }
                strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
            } else if (_user.endsWith("062012") || _user.endsWith("072012") || _user.endsWith("082012")  || _user.endsWith("092012") || _user.endsWith("102012") || _user.endsWith("112012") || _user.endsWith("122012")) {
                for (int i = 0; i < _user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered1 = intCodeEntered1 + (j * 6 + 2 - 8);
                }
                for (int i = 0; i < _user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered2 = intCodeEntered2 + (j * 5 + 6 - 7);
                }
                for (int i = 0; i < _user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered3 = intCodeEntered3 + (j * 3 + 4 - 6);
                }
                for (int i = 0; i < _user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered4 = intCodeEntered4 + (j * 8 + 4 - 5);
                }
                strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
            } else {
                for (int i = 0; i < _user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered1 = intCodeEntered1 + (j * 6 + 2);
                }
                for (int i = 0; i < _user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered2 = intCodeEntered2 + (j * 5 + 6);
                }
                for (int i = 0; i < _user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered3 = intCodeEntered3 + (j * 3 + 4);
                }
                for (int i = 0; i < _user.length(); i++) {
                    char c = _user.charAt(i);
                    int j = c;
                    intCodeEntered4 = intCodeEntered4 + (j * 8 + 4);
                }
                strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
            }
            // Appending a null _code yields the text "null", so a null code simply fails the
            // comparison instead of throwing.
            String strCode = (new StringBuilder()).append(_code).toString();
            if (strCode.equals(strCodeEntered)) {
                try {
                    // A correct code for an identifier without the EB prefix is not accepted; it
                    // takes the blocking path and the process exits.
                    if (!_user.startsWith("EB")) {
                        CL_Parameters.set("TRYS", "true");
                        CL_IP.insertIP(_user, "PIRATE");
                        CL_Registry.blockPirate();
                        if (_licenceDlg != null) _licenceDlg.setVisible(false);
                        CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
                        piratesDlg.setVisible(true);
                        piratesDlg.update(piratesDlg.getGraphics());
                        try {Thread.sleep(30000);} catch (InterruptedException e) {}
                        piratesDlg.setVisible(false);
                        System.exit(0);
                    } else {
                        // The text between index 2 and the first hyphen selects the handling; with
                        // no hyphen, indexOf gives -1, substring throws, and the catch below runs
                        // the blocking path.
                        if (_user.substring(2, _user.indexOf("-")).equals("GR") || _user.substring(2, _user.indexOf("-")).equals("EN") || _user.substring(2, _user.indexOf("-")).equals("SI")) {
                            GregorianCalendar calendar = new GregorianCalendar(); // calendar
                            try {
                                // The last six characters are parsed with DATEFORMATMMyyyy from
                                // CL_Constants; if they do not parse, the identifier is accepted
                                // at once.
                                calendar.setTime(DATEFORMATMMyyyy.parse(_user.substring(_user.length()-6))); // set the date
                            } catch (Exception e) {
                                return true;
                            }
                            while (calendar.getTime().before(CL_Base.getMaxDate())) calendar.add(Calendar.YEAR, 1); // loop to control date
                            // After the loop moves the date forward by whole years to the first
                            // value not before CL_Base.getMaxDate, going back three months and
                            // still being before it means that date is less than three months
                            // away, which triggers insertIP2.
                            calendar.add(Calendar.MONTH, -3);
                            if (calendar.getTime().before(CL_Base.getMaxDate())) CL_IP.insertIP2(_user);
                            // Even a correct code is rejected, and the block set, when
                            // CL_IPTraces.isExpired reports expiry.
                            if (CL_IPTraces.isExpired(_user)) {
                                CL_Registry.blockPirate();
                                return false;
                            } else return true;
                        } else if (_user.substring(3, _user.indexOf("-")).startsWith("0")) {
                            if (Integer.parseInt(_user.substring(3, _user.indexOf("-"))) > 0) {
                                if (CL_IPTraces.isExpired(_user)) {
                                    CL_Registry.blockPirate();
                                    return false;
                                } else return true;
                            } else {
                                CL_Parameters.set("TRYS", "true");
                                CL_IP.insertIP(_user, "PIRATE");
                                CL_Registry.blockPirate();
                                if (_licenceDlg != null) _licenceDlg.setVisible(false);
                                CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
                                piratesDlg.setVisible(true);
                                piratesDlg.update(piratesDlg.getGraphics());
                                try {Thread.sleep(30000);} catch (InterruptedException e) {}
                                piratesDlg.setVisible(false);
                                System.exit(0);
                            }
                        } else {
                            // Same rule as above, applied to the segment starting at index 2.
                            if (Integer.parseInt(_user.substring(2, _user.indexOf("-"))) > 0) {
                                if (CL_IPTraces.isExpired(_user)) {
                                    CL_Registry.blockPirate();
                                    return false;
                                } else return true;
                            } else {
                                CL_Parameters.set("TRYS", "true");
                                CL_IP.insertIP(_user, "PIRATE");
                                CL_Registry.blockPirate();
                                if (_licenceDlg != null) _licenceDlg.setVisible(false);
                                CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
                                piratesDlg.setVisible(true);
                                piratesDlg.update(piratesDlg.getGraphics());
                                try {Thread.sleep(30000);} catch (InterruptedException e) {}
                                piratesDlg.setVisible(false);
                                System.exit(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception raised by the checks above, such as a substring bound or a
                    // NumberFormatException, ends in the same blocking path and exit.
                    CL_Parameters.set("TRYS", "true");
                    CL_IP.insertIP(_user, "PIRATE");
                    CL_Registry.blockPirate();
                    if (_licenceDlg != null) _licenceDlg.setVisible(false);
                    CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
                    piratesDlg.setVisible(true);
                    piratesDlg.update(piratesDlg.getGraphics());
                    try {Thread.sleep(30000);} catch (InterruptedException e1) {}
                    piratesDlg.setVisible(false);
                    System.exit(0);
                }
                return true;
            } else {
                // The entered code differs from the derived one.
                return false;
            }
        } else {
            return false;
        }
    }
}
