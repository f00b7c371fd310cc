/*
 * Holds shared, read-only values used across the program: its version and short prefix, fixed
 * fonts, date patterns, web addresses, file locations under the installation path, and key names.
 * As an interface, every field is implicitly public, static and final, and classes such as the
 * About dialog implement it so these names can be used without qualification. All values are
 * created once, when the interface is first initialized, so the path fields capture whatever
 * CL_Path.getDefault() returns at that moment and do not follow later changes.
 */
package Constants;

import Util.CL_Path;

/**
 * This interface keeps the constants of the software
 */
public interface CL_Constants 
{
	/*********************************************************************
	* The current version of EasyBackup
	**********************************************************************/
	public final String VERSION = "2018.11.1"; 
        /*********************************************************************
	* name of software
	**********************************************************************/
	public final String SOFTWARE = "EasyBackup"; 
	/*********************************************************************
	* Prefix of the software
	**********************************************************************/
	public final String PREFIX = "EB"; 
		/********************************************************************
	* All fonts of the software
	*********************************************************************/
	public final java.awt.Font FONT_ARIAL_PLAIN_11 = new java.awt.Font("Arial Unicode MS", java.awt.Font.PLAIN, 11);
	/**
	 * Every font asks for the same family by name and varies only style and point size, which the
	 * field name spells out, so FONT_ARIAL_BOLD_14 is bold at 14 points; if that family is not
	 * installed, AWT substitutes its default logical font, so layouts sized with these fonts can
	 * differ between machines.
	 */
	public final java.awt.Font FONT_ARIAL_PLAIN_12 = new java.awt.Font("Arial Unicode MS", java.awt.Font.PLAIN, 12);
	public final java.awt.Font FONT_ARIAL_PLAIN_14 = new java.awt.Font("Arial Unicode MS", java.awt.Font.PLAIN, 14);
	public final java.awt.Font FONT_ARIAL_PLAIN_16 = new java.awt.Font("Arial Unicode MS", java.awt.Font.PLAIN, 16);
	public final java.awt.Font FONT_ARIAL_ITALIC_12 = new java.awt.Font("Arial Unicode MS", java.awt.Font.ITALIC, 12);
	public final java.awt.Font FONT_ARIAL_ITALIC_16 = new java.awt.Font("Arial Unicode MS", java.awt.Font.ITALIC, 16);
	public final java.awt.Font FONT_ARIAL_BOLD_11 = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 11);
	public final java.awt.Font FONT_ARIAL_BOLD_12 = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 12);
	public final java.awt.Font FONT_ARIAL_BOLD_14 = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 14);
	public final java.awt.Font FONT_ARIAL_BOLD_16 = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 16);
        public final java.awt.Font FONT_ARIAL_BOLD_18 = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 18);
        public final java.awt.Font FONT_ARIAL_BOLD_20 = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 20);
	public final java.awt.Font FONT_ARIAL_BOLD_22 = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 22);
        public final java.awt.Font FONT_ARIAL_BOLD_24 = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 24);
	public final java.awt.Font FONT_ARIAL_BOLD_32 = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 32);
	public final java.awt.Font FONT_COURIER_PLAIN_12 = new java.awt.Font("Courier", java.awt.Font.PLAIN, 12);
	/********************************************************************
	* All date formats of the software
	*********************************************************************/
	public final java.text.DateFormat DATEFORMATHHmm = new java.text.SimpleDateFormat("HH:mm");
	/**
	 * Each field name spells out its pattern, so yyyyMMdd and yyyyddMM differ only in the order of
	 * day and month, and text written with one must be parsed with the same one or the two values
	 * swap. The MM/dd and dd/MM pairs read identically for days up to 12, and HH means the 24-hour
	 * clock. SimpleDateFormat keeps mutable state while formatting and parsing, and these
	 * instances are shared by every implementer, so calls from more than one thread at once need
	 * outside synchronization.
	 */
	public final java.text.DateFormat DATEFORMATHHmmss = new java.text.SimpleDateFormat("HH:mm:ss");
	public final java.text.DateFormat DATEFORMATMMyyyy = new java.text.SimpleDateFormat("MMyyyy");
	public final java.text.DateFormat DATEFORMATyyyyMMdd = new java.text.SimpleDateFormat("yyyyMMdd");
	public final java.text.DateFormat DATEFORMATyyyyddMM = new java.text.SimpleDateFormat("yyyyddMM");
	public final java.text.DateFormat DATEFORMATMMddyyyy = new java.text.SimpleDateFormat("MM/dd/yyyy");
	public final java.text.DateFormat DATEFORMATddMMyyyy = new java.text.SimpleDateFormat("dd/MM/yyyy");
	public final java.text.DateFormat DATEFORMATMMddyyyyHHmm = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm");
	public final java.text.DateFormat DATEFORMATddMMyyyyHHmm = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm");
	public final java.text.DateFormat DATEFORMATMMddyyyyHHmmss = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public final java.text.DateFormat DATEFORMATddMMyyyyHHmmss = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public final java.text.DateFormat DATEFORMATyyyyMMddHHmm = new java.text.SimpleDateFormat("yyyyMMddHHmm");
	public final java.text.DateFormat DATEFORMATyyyyddMMHHmm = new java.text.SimpleDateFormat("yyyyddMMHHmm");
	public final java.text.DateFormat DATEFORMATyyyyMMddHHmmss = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
	public final java.text.DateFormat DATEFORMATyyyyddMMHHmmss = new java.text.SimpleDateFormat("yyyyddMMHHmmss");
	/********************************************************************
	* All URL of the software
	*********************************************************************/
        public final String URL_DOWNLOADS_EUROPESOFTWARES = "http://www.app-vendor.example/downloads.aspx?l=";
        /**
         * Addresses ending in l= expect a language code appended, as the About dialog does with
         * CL_Application.m_sLang, while those ending in ? expect query parameters added by the
         * caller; the last two end in a file name and carry no query part.
         */
        public final String URL_EUROPESOFTWARES = "http://www.app-vendor.example/default.aspx?l=";
        public final String URL_INSTALLED = "http://www.app-vendor-ip.example/IP/installations.aspx?";
        public final String URL_EXPIRES = "http://www.app-vendor-ip.example/IP/expires.aspx?";
        public final String URL_SOFTWARE = "http://www.app-vendor.example/shareware-windows-macintosh-linux-solaris-easybackup/easybackup.aspx?l=";
        public final String URL_UPGRADE = "http://www.app-vendor.example/UPGRADE/easybackup.txt";
        public final String URL_PIRATES = "http://www.app-vendor-ip.example/PIRATES/EBPIRATES.XML";
	/********************************************************************
	* All Files, Paths of the software
	*********************************************************************/
        public final String PATH_UPGRADE = CL_Path.getDefault() + "Upgrade/easybackup.txt";
        /**
         * CL_Path.getDefault() is joined to each relative part with no separator added, so these
         * locations fall inside the default folder only when the returned value ends with one.
         */
        public final String PATH_TEMP = CL_Path.getDefault() + "Temp";
        public final String RESTORELOG = CL_Path.getDefault() + "Logs/restore.txt";
        public final String SAVELOG = CL_Path.getDefault() + "Logs/save.txt";
	/********************************************************************
	* All KEYS of the software
	*********************************************************************/
	public final String KEY = "EBKEY";
	/**
	 * Every key name starts with EB, the same text as PREFIX, but is written out literally, so
	 * changing PREFIX leaves these unchanged.
	 */
	public final String YEARKEY = "EBYEARKEY";
	public final String OKKEY = "EBOKKEY";
	public final String NAMEKEY = "EBNAMEKEY";
	public final String LICENCEKEY = "EBLICENCEKEY";
	public final String HTTPKEY = "EBHTTPKEY";
	public final String DECLAREDKEY = "EBDECLAREDKEY";
	public final String PIRATEKEY = "EBPIRATEKEY";
}
