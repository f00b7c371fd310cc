package Backups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Translations;

import Bean.CL_BeanBackup;

import Constants.CL_Constants;

import Logs.CL_LogRestore;

import Util.CL_AWT;
import Util.CL_CopyRestore;
import Util.CL_Dateformat;
import Util.CL_OptionPane;
import Util.CL_UnZip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

public class CL_Restore implements CL_Constants {

    /**
     * Shared across calls; nothing here resets it to false, so once set every later restoreBackup
     * returns ISFAIL at once.
     */
    public static boolean STOP = false;	

    /**
     * Return codes of restoreBackup: isOk (0) on success, ISFAIL (1) otherwise.
     */
    public static int isOk			= 0;
    public static int ISFAIL		= 1;

    /**
     * Returns true only if the log opened and every backup restored; with no backups it returns
     * true.
     */
    public static boolean restoreAllBackups(final CL_Controller _controller){

		boolean bOK = true;

		_controller.setIconTextR();	  
		
		try {
			CL_LogRestore.open();
		} catch (IOException e) {
			CL_LogRestore.close();
			return false;
		}
		
     	ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();
     	
        for (int i=0;i<al.size();i++){
        	
        		// Every backup is restored; the index passed is its position in the full list.
        		bOK = (restoreBackup(_controller,(al.get(i)).getId(),i,al.size())==isOk) && bOK;
        	
        }		
     	
		CL_LogRestore.close();

	  _controller.setIconTextR();	  
     	
	  return bOK;

    }
    
       
    public static boolean restoreSelectedBackups(final CL_Controller _controller){

		boolean bOK = true;
		
		_controller.setIconTextR();	  
		
		try {
			CL_LogRestore.open();
		} catch (IOException e) {
			CL_LogRestore.close();
			return false;
		}

		int iCurrent = 0;
		int iCount = CL_Backups.countSelected();
		
     	ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();
     	
        for (int i=0;i<al.size();i++){
        	
        	if ((al.get(i)).getSelected()){
        		
        		// Unlike restoreAllBackups, iCurrent counts only selected entries, so progress
        		// runs 0..iCount-1 against iCount.
        		bOK = (restoreBackup(_controller,(al.get(i)).getId(),iCurrent,iCount)==isOk) && bOK;
        		
        		iCurrent = iCurrent + 1;
        		
        	}
        	
        }		
     	
		CL_LogRestore.close();

	  _controller.setIconTextR();	  
     	
	  return bOK;

    }
    
    
    
	/**
	 * Restores one backup by id from its destination back into its source, updating the progress
	 * dialog and the stored restore status; _iIndex is zero-based and _iMax the total shown in
	 * progress.
	 */
	public static int restoreBackup(final CL_Controller _controller,final int _iId,final int _iIndex,final int _iMax) {

		
		boolean bOK = true;

		_controller.getProgressDlg().setMax(100);
		_controller.getProgressDlg().setCurrent(0);
		
		_controller.getProgressDlg().setMaxAll(_iMax);
		_controller.getProgressDlg().setCurrentAll((_iIndex));		

		// STOP is checked here, after the progress bars are reset, so setting it mid-restore stops
		// before the next backup; the copy and unzip also end at it, and the restore is failed.
		if (STOP){
			return ISFAIL;
		}

		CL_BeanBackup bb = null;

		try {
			bb = CL_Backups.getById(_iId);
		} catch (Exception e1) {
			_controller.setMessageError(CL_Translations.translateByID(56,CL_Application.m_sLang) + "BACKUPS.XML");
			return ISFAIL;
		}


		class threadMessage extends Thread implements Runnable {

			private String			sText = null;
			private CL_Controller	controller = null;
			
		    public threadMessage(final CL_Controller _controller,final String _sText) {
		    	sText = _sText;
		    	controller = _controller;
		    }

		    @Override
			public void run(){
				controller.setMessage(sText);
				try {
					Thread.sleep(1500);
				} catch (Exception e) {

				}
			}

		}
		
		// Runs on its own thread so the status text is shown without blocking the restore; the
		// 1500 ms sleep only delays that thread. Progress shows as "(index+1/max)" with
		// File.separator as the divider.
		new threadMessage(_controller,CL_Translations.translateByID(121,CL_Application.m_sLang) + " : " + bb.getName() + "(" + (_iIndex + 1) + File.separator + _iMax + ")").start();
		
		CL_LogRestore.write("********** " + bb.getName() + " **********");
		CL_LogRestore.write("********** " + bb.getDesignation() + " **********");			

		try {
			// Status "2" marks a restore in progress and is written before any file work, so an
			// interrupted run leaves "2" rather than the previous result; it becomes "1" on
			// success or "3" on failure, also when the checks below end the restore.
			bb.setRestoreFailLastExecution("2");
			bb.setRestoreDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
			CL_Backups.updateRecord(bb);
		}  catch (Exception e1) {
			_controller.setMessageError(CL_Translations.translateByID(56,CL_Application.m_sLang) + "BACKUPS.XML");
			return ISFAIL;
		}

		if (!new File(bb.getDestination()).exists()){
			
			CL_LogRestore.write(CL_Translations.translateByID(90,CL_Application.m_sLang) + " " + bb.getDestination());				

			CL_OptionPane.showMessageDialog(CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(89,CL_Application.m_sLang)),
					"EasyBackup [" + bb.getDestination() + "]",
					JOptionPane.INFORMATION_MESSAGE);
			
			// The dialog lets the user make the destination available; it is checked again and the
			// restore fails only if it is still missing.
			if (!new File(bb.getDestination()).exists()){

				return fail(_controller,bb);
				
			}
			
		}
		
		if (!new File(bb.getSource()).exists()){
			
			CL_LogRestore.write(CL_Translations.translateByID(134,CL_Application.m_sLang) + " " + bb.getSource());				
			
			CL_OptionPane.showMessageDialog(CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(89,CL_Application.m_sLang)),
					"EasyBackup [" + bb.getSource() + "]",
					JOptionPane.INFORMATION_MESSAGE);

			int n = CL_OptionPane.showConfirmDialog(CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(141,CL_Application.m_sLang)),
					"EasyBackup [" + bb.getSource() + "]",
					JOptionPane.YES_NO_OPTION);				
			
			if (n == JOptionPane.YES_OPTION){
				
				if (!new File(bb.getSource()).exists()){
					
					new File(bb.getSource()).mkdirs();
					
				}
												
			}
			
			// Reached whether the user answered yes or no; a failed mkdirs or a "no" both end here
			// with ISFAIL and the failed status.
			if (!new File(bb.getSource()).exists()){

				return fail(_controller,bb);
			
			}			

		}
    	
    	if (bb.getCompressed() || bb.getProtected()){

    		CL_LogRestore.write(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension());

			// When the source is a file, the target passed to unzip is its parent path with
			// trailing separator, e.g. "/a/b/x.txt" gives "/a/b/".
			if (new File(bb.getSource()).isDirectory()){
	    		
	    		bOK = (CL_UnZip.init(_controller,bb,bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(),bb.getSource(),bb.getRestoreOverwriteFiles(),false)) && bOK;
	    		
			}
			else {
	    		
	    		// source is a file: extract into the directory that contains it
	    		bOK = (CL_UnZip.init(_controller,bb,bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(),new File(bb.getSource()).getPath().substring(0,new File(bb.getSource()).getPath().length() - new File(bb.getSource()).getName().length()),bb.getRestoreOverwriteFiles(),false)) && bOK;
	    				
			}
			
	    	// close runs even if init failed, and its result is also folded into bOK.
	    	bOK = (CL_UnZip.close()) && bOK;

    	}
    	else {
    		
    		bOK = (CL_CopyRestore.cpDirectoryRestore(_controller,bb,
    				new File(bb.getDestination() + File.separator + bb.getName()),
    				new File(bb.getSource()).isDirectory() ? new File(bb.getSource()) : new File(bb.getSource()).getParentFile(),
    				bb.getRestoreOverwriteFiles())) && bOK;
    		
    	}
		
		// A restore cut short by the stop button has failed, whatever its copy or unzip returned.
		bOK = bOK && !STOP;

		try {

			if (bOK == true){
				
				bb.setRestoreFailLastExecution("1");	
				bb.setRestoreDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
			
			}
			else {

				bb.setRestoreFailLastExecution("3");	
				bb.setRestoreDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));			
				
			}
			
			CL_Backups.updateRecord(bb);
		}  catch (Exception e1) {
			_controller.setMessageError(CL_Translations.translateByID(56,CL_Application.m_sLang) + "BACKUPS.XML");
			return ISFAIL;
		}

		_controller.getProgressDlg().setCurrent(100);
		_controller.getProgressDlg().setCurrentAll((_iIndex + 1));
		
		if (bOK) {
			return isOk;
		}
		else {
			return ISFAIL;
		}
		
	}

	/**
	 * Stores "3", the failed status, in place of the "2" written before the checks, for a restore
	 * that ends before its file work.
	 */
	private static int fail(final CL_Controller _controller,CL_BeanBackup _bb) {
		try {
			_bb.setRestoreFailLastExecution("3");
			CL_Backups.updateRecord(_bb);
		}  catch (Exception e1) {
			_controller.setMessageError(CL_Translations.translateByID(56,CL_Application.m_sLang) + "BACKUPS.XML");
		}
		return ISFAIL;
	}

}
