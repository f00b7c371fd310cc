/*
 * Runs the stored backup jobs: all of them, only the selected ones, or the selected ones at
 * start-up. Each batch method calls saveBackup once per job and passes the job's position and the
 * batch size for the progress dialog. saveBackup copies a source file or directory to its
 * destination, either as a mirrored folder or as an archive. For an incremental archive run it
 * unpacks the old archive into a temporary folder, merges the source into it and repacks only when
 * something new arrived. A job's status string becomes "2" before its file work and "1" or "3"
 * afterwards, and a stored "2" or "3" makes later runs switch to a full replace.
 */
package Backups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanBackup;

import Constants.CL_Constants;

import Logs.CL_LogSave;

import Util.CL_AWT;
import Util.CL_CopySave;
import Util.CL_Dateformat;
import Util.CL_Delete;
import Util.CL_FilesDelete;
import Util.CL_OptionPane;
import Util.CL_UnZip;
import Util.CL_Zip;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

/**
 * All members are static, so the flags below are shared by every call and every job in a batch,
 * and a value left by one job is seen by the next.
 */
public class CL_Save implements CL_Constants
{
	/**
	 * Cleared just before the copy pass of an incremental archive run and read right after it. The
	 * repack steps run only when it is true at that point, so while it stays false the old archive
	 * is kept as it was.
	 */
	public static boolean m_hasOneNew	= false;
							   
	/**
	 * Checked before each job starts and before most passes inside a job. Once true, the remaining
	 * gated passes are skipped and saveBackup returns ISFAIL. Nothing in this class sets it back
	 * to false, so later jobs in the batch also return ISFAIL at once.
	 */
	public static boolean			  STOP		= false;
	/**
	 * Return code of saveBackup for a job whose passes all succeeded without a stop; the batch
	 * methods compare against it to build their boolean result.
	 */
	public static int 	isOk		= 0;
	/**
	 * Return code of saveBackup for every other outcome: a stop, a record that cannot be read or
	 * stored, a missing source or destination, or a failed pass.
	 */
	public static int 	ISFAIL		= 1;
	
	/**
	 * @return
	 */
	public static boolean recallSelectedBackups()
	{
		// Returns true as soon as one selected job has a save or replace status of "2" or "3", has
		// an empty save or replace date, has a replace date that cannot be parsed, or has its last
		// replace plus DAYSRECALLREPLACE days in the past while the recall option is on.
		// Unselected jobs are ignored, and false means no selected job met any of these tests.
		ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();
		for (int i = 0; i < al.size(); i++)
		{
			if (al.get(i).getSelected())
			{
				try
				{
					// "2" stays stored when a run ended before its status was rewritten, and "3"
					// when a run finished with a failure; either one counts as needing a replace.
					if (al.get(i).getSaveFailLastExecution().equals("2") ||
						al.get(i).getSaveFailLastExecution().equals("3") ||
						al.get(i).getReplaceFailLastExecution().equals("2") ||
						al.get(i).getReplaceFailLastExecution().equals("3"))
					{
						return true;
					}
					
					// Tested before parsing, so an empty date never reaches the date parser below.
					if (al.get(i).getSaveDateLastExecution().equals("") || al.get(i).getReplaceDateLastExecution().equals(""))
					{
						return true;
					}
					
					if (Boolean.parseBoolean(CL_Parameters.get("CHKRECALLREPLACE")))
					{
						Calendar calendar = new GregorianCalendar();
						// Example: with DAYSRECALLREPLACE set to 7 and the last replace eight days
						// ago, the deadline lies one day before now and the method returns true.
						// With a replace made yesterday it moves on to the next job.
						calendar.setTime(CL_Dateformat.getddMMyyyyHHmm().parse(al.get(i).getReplaceDateLastExecution()));
						calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(CL_Parameters.get("DAYSRECALLREPLACE")));
						if (new Date().after(calendar.getTime()))
						{
							return true;
						}
					}
				}
				catch (ParseException e)
				{
					// A stored date that does not match the day-month-year hour-minute pattern
					// counts as needing a replace rather than being skipped.
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Save all backups
	 * 
	 * @param _controller
	 * @param _bReplace
	 * @param _isExternSave
	 * @param _sPath
	 * @return
	 */
	public static boolean saveAllBackups(CL_Controller _controller, boolean _bReplace, boolean _isExternSave, String _sPath)
	{
		// Runs every stored job, selected or not, using the list index as the progress position
		// and the list size as the total. The result is true only if each job returned isOk.
		boolean bOK = true;
		
		// The icon and text are set before and again after the loop, in the same mode, so the
		// controller shows that mode during and after the run.
		if (_bReplace)
		{
			_controller.setIconTextSR();
		}
		else
		{
			_controller.setIconTextB();
		}
		
		try
		{
			// If the log cannot be opened no job runs; close is still called before returning
			// false.
			CL_LogSave.open();
		}
		catch (IOException e)
		{
			CL_LogSave.close();
			return false;
		}
		
		ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();
		for (int i = 0; i < al.size(); i++)
		{
			// saveBackup is evaluated before the &&, so a failed job does not short-circuit later
			// ones: every job runs, and bOK only records that at least one failed.
			bOK = (saveBackup(_controller, al.get(i).getId(), i, al.size(), false, _bReplace, _isExternSave, _sPath) == isOk) && bOK;
		}
		
		// Closed after the last job, so all jobs write into the one log opened above.
		CL_LogSave.close();
		if (_bReplace)
		{
			_controller.setIconTextSR();
		}
		else
		{
			_controller.setIconTextB();
		}
		
		return bOK;
	}
	
	/**
	 * Save all selected backups
	 * 
	 * @param _controller
	 * @param _bReplace
	 * @param _isExternSave
	 * @param _sPath
	 * @return
	 */
	public static boolean saveSelectedBackups(CL_Controller _controller, boolean _bReplace, boolean _isExternSave, String _sPath)
	{
		// Same flow as saveAllBackups, but only for selected jobs. The progress position counts
		// selected jobs only. Example: of five jobs with the second and fourth selected, they run
		// as position 0 of 2 and 1 of 2.
		boolean bOK = true;
		
		if (_bReplace)
		{
			_controller.setIconTextSR();
		}
		else
		{
			_controller.setIconTextB();
		}
		
		try
		{
			CL_LogSave.open();
		}
		catch (IOException e)
		{
			CL_LogSave.close();
			return false;
		}
		
		int iCurrent = 0;
		int iCount = CL_Backups.countSelected();
		
		ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();
		for (int i = 0; i < al.size(); i++)
		{
			if (al.get(i).getSelected())
			{
				// The call comes before the &&, so every selected job runs even after one fails.
				bOK = (saveBackup(_controller, al.get(i).getId(), iCurrent, iCount, false, _bReplace, _isExternSave, _sPath) == isOk) && bOK;
				iCurrent++;
			}
		}
		
		CL_LogSave.close();
		if (_bReplace)
		{
			_controller.setIconTextSR();
		}
		else
		{
			_controller.setIconTextB();
		}
		
		return bOK;
	}
	
	/**
	 * Save all selected backups at start
	 * 
	 * @param _controller
	 */
	public static void saveSelectedBackupsAtStart(CL_Controller _controller)
	{
		// Runs each selected job at start-up, choosing per job between a full replace and an
		// incremental save. It records the run time in LASTDATESAVE and, for replaces, also in
		// LASTDATEREPLACE. Unlike the other batch methods it neither collects saveBackup results
		// nor returns one, and it leaves the icon and text unchanged.
		try
		{
			CL_LogSave.open();
		}
		catch (IOException e)
		{
			CL_LogSave.close();
			return;
		}
		
		int iCurrent = 0;
		// The progress total is the number of selected jobs, and iCurrent advances once per
		// selected job whether or not that job ran.
		int iCount = CL_Backups.countSelected();
		
		ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();
		
		for (int i = 0; i < al.size(); i++)
		{
			if (al.get(i).getSelected())
			{
				try
				{
					boolean isReplaced = false;
					
					// The date test below runs when the recall option is on, or when an earlier
					// save or replace of this job left "2" or "3". Otherwise the job goes straight
					// to the incremental save further down.
					if (Boolean.parseBoolean(CL_Parameters.get("CHKRECALLREPLACE")) ||
						al.get(i).getReplaceFailLastExecution().equals("2") ||
						al.get(i).getReplaceFailLastExecution().equals("3") ||
						al.get(i).getSaveFailLastExecution().equals("2") ||
						al.get(i).getSaveFailLastExecution().equals("3"))
					{
						// A job that was never replaced has an empty replace date, so the else
						// branch replaces it at once without parsing.
						if (!al.get(i).getReplaceDateLastExecution().equals(""))
						{
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(CL_Dateformat.getddMMyyyyHHmm().parse(al.get(i).getReplaceDateLastExecution()));
							calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(CL_Parameters.get("DAYSRECALLREPLACE")));

							// Example: recall on, DAYSRECALLREPLACE 30, the last replace ten days
							// ago and every status "1". The deadline is twenty days ahead, so
							// isReplaced stays false and an incremental save runs instead.
							if (new Date().after(calendar.getTime())	||
								al.get(i).getReplaceFailLastExecution().equals("2") ||
								al.get(i).getReplaceFailLastExecution().equals("3") ||
								al.get(i).getSaveFailLastExecution().equals("2") ||
								al.get(i).getSaveFailLastExecution().equals("3"))
							{
								isReplaced = true;
								// A full replace to the job's own destination: not forced, replace
								// true, not an external save, no path override.
								saveBackup(_controller, al.get(i).getId(), iCurrent, iCount, false, true, false, null);
								// Both parameters are written with the same timestamp format as
								// the job dates, even when the job failed, since saveBackup's
								// result is ignored here.
								CL_Parameters.set("LASTDATESAVE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
								CL_Parameters.set("LASTDATEREPLACE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
							}
						}
						else
						{
							isReplaced = true;
							saveBackup(_controller, al.get(i).getId(), iCurrent, iCount, false, true, false, null);
							CL_Parameters.set("LASTDATESAVE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
							CL_Parameters.set("LASTDATEREPLACE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						}
					}
					
					if (!isReplaced)
					{
						// Incremental save, except that a save status of "2" or "3" still passes
						// replace as true. A replace-only failure is not tested here, but
						// saveBackup tests it itself because _bForce is false.
						saveBackup(_controller,
								   al.get(i).getId(),
								   iCurrent,
								   iCount,
								   false,
								   al.get(i).getSaveFailLastExecution().equals("2") || al.get(i).getSaveFailLastExecution().equals("3"),
								   false,
								   null);
						
						CL_Parameters.set("LASTDATESAVE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
					}
				}
				catch (ParseException e)
				{
				}
				
				// When the replace date cannot be parsed, the empty catch above skips the job with
				// no message. The position still advances, so later jobs keep their progress
				// numbers.
				iCurrent++;
			}
		}
		
		CL_LogSave.close();
	}
	
	/**
	 * Save all selected backups with selected path
	 * 
	 * @param _controller
	 * @param _bReplace
	 * @param _sPath
	 * @return
	 */
	public static boolean saveSelectedBackups(CL_Controller _controller, boolean _bReplace, String _sPath)
	{
		// Same as the four-argument saveSelectedBackups with _isExternSave fixed to false. Each
		// job's record and LASTBACKUPERROR are updated, while the files go to _sPath when it is
		// not null.
		boolean bOK = true;
		
		if (_bReplace)
		{
			_controller.setIconTextSR();
		}
		else
		{
			_controller.setIconTextB();
		}
		
		try
		{
			CL_LogSave.open();
		}
		catch (IOException e)
		{
			CL_LogSave.close();
			return false;
		}
		
		int iCurrent = 0;
		int iCount = CL_Backups.countSelected();
		
		ArrayList<CL_BeanBackup> al = CL_Backups.selectAll();
		for (int i = 0; i < al.size(); i++)
		{
			if (al.get(i).getSelected())
			{
				// The call comes before the &&, so all selected jobs run regardless of earlier
				// failures.
				bOK = (saveBackup(_controller, al.get(i).getId(), iCurrent, iCount, false, _bReplace, false, _sPath) == isOk) && bOK;
				iCurrent++;
			}
		}

		CL_LogSave.close();
		if (_bReplace)
		{
			_controller.setIconTextSR();
		}
		else
		{
			_controller.setIconTextB();
		}
		
		return bOK;
	}
	
	/**
	 * Save a singel backup
	 * 
	 * @param _controller
	 * @param _iId
	 * @param _iIndex
	 * @param _iMax
	 * @param _bForce
	 * @param _bReplace
	 * @param _isExternSave
	 * @param _sPath
	 * @return
	 */
	public static int saveBackup(CL_Controller _controller, int _iId, int _iIndex, int _iMax, boolean _bForce, boolean _bReplace, boolean _isExternSave, String _sPath)
	{
		// bOK is and-ed with each pass's result, and the later passes are gated on it, so one
		// failing pass skips most of the rest and makes the job fail.
		boolean				  bOK	 = true;
		
		// The current-job bar runs from 0 to 100, while the overall bar shows this job's position
		// out of _iMax.
		_controller.getProgressDlg().setMax(100);
		_controller.getProgressDlg().setCurrent(0);
		_controller.getProgressDlg().setMaxAll(_iMax);
		_controller.getProgressDlg().setCurrentAll(_iIndex);
		
		// Checked before any record is read or written, so a stopped batch leaves the remaining
		// jobs' stored statuses untouched.
		if (STOP)
		{
			return ISFAIL;
		}
		else if(!_isExternSave)
		{
			// Stored as true before the work and recomputed at the end; on every early return
			// below it stays true.
			CL_Parameters.set("LASTBACKUPERROR", "true");
		}
		
		// Start time for the duration stored in the record.
		Date		 dStart = new Date();
		
		CL_BeanBackup bb	= null;
		try
		{
			// Reads the job's record by id. If that fails, the job ends before anything is logged,
			// with an error shown through the controller.
			bb = CL_Backups.getById(_iId);
		}
		catch (Exception e1)
		{
			_controller.setMessageError(CL_Translations.translateByID(56, CL_Application.m_sLang) + "BACKUPS.XML");
			return ISFAIL;
		}
		
		CL_LogSave.write("********** " + bb.getName() + " **********");
		CL_LogSave.write("********** " + bb.getDesignation() + " **********");
		
		// A previous failure forces a full replace
		if (!_bForce && !_bReplace && !_isExternSave)
		{
			// Only an ordinary save is upgraded; a forced run, an explicit replace or an external
			// save keeps the mode it was given. Example: save status "1" and replace status "3"
			// turn this save into a replace.
			_bReplace = bb.getReplaceFailLastExecution().equals("2") || bb.getReplaceFailLastExecution().equals("3") ||
				 		bb.getSaveFailLastExecution().equals("2") || bb.getSaveFailLastExecution().equals("3");
		}

		try
		{
			// "2" and the current time are written before any file is touched. A job interrupted
			// from here on leaves "2" stored, which recallSelectedBackups and the start-up run
			// read as needing a replace.
			if (_bReplace)
			{
				bb.setReplaceFailLastExecution("2");
				bb.setReplaceDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
			}
			else
			{
				bb.setSaveFailLastExecution("2");
				bb.setSaveDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
			}
			
			// An external save changes only the bean in memory; the record is stored neither here
			// nor at the end.
			if (!_isExternSave)
			{
				CL_Backups.updateRecord(bb);
			}
		}
		catch (Exception e1)
		{
			_controller.setMessageError(CL_Translations.translateByID(56, CL_Application.m_sLang) + "BACKUPS.XML");
			return ISFAIL;
		}
		
		/**
		 * Display a message on the main screen
		 */
		class threadMessage extends Thread implements Runnable
		{
			private String				   sText	  = null;
			private CL_Controller		   controller = null;
			
			/**
			 * Constructor with parameters
			 * 
			 * @param _controller
			 * @param _sText
			 */
			public threadMessage(CL_Controller _controller, String _sText)
			{
				this.sText = _sText;
				this.controller = _controller;
			}
			
			@Override
			public void run()
			{
				// The message is set on its own thread, which then sleeps 1.5 seconds. The sleep
				// only keeps that thread alive; the save goes on right after start.
				controller.setMessage(sText);
				
				try
				{
					Thread.sleep(1500);
				}
				catch (Exception e)
				{
				}
			}
		};
		
		if (_bReplace)
		{
			// The counter is one-based with the platform path separator between the numbers.
			// Example: index 1 of 5 shows as (2/5), or (2\5) on Windows.
			new threadMessage(_controller, CL_Translations.translateByID(84, CL_Application.m_sLang) + " : " + bb.getName() + "(" + (_iIndex + 1) + File.separator + _iMax + ")").start();
		}
		else
		{
			new threadMessage(_controller, CL_Translations.translateByID(120, CL_Application.m_sLang) + " : " + bb.getName() + "(" + (_iIndex + 1) + File.separator + _iMax + ")").start();
		}
		
		// With an override path, the bean's destination is swapped for it, so all later path
		// building uses the override. The real destination is kept in sTempPath and restored
		// before the record is stored.
		String sTempPath = null;
		if (_sPath != null)
		{
			sTempPath = bb.getDestination();
			bb.setDestination(_sPath);
		}

		// A missing source is logged and reported in a dialog. The test is repeated after the
		// dialog returns, so a source that becomes available meanwhile lets the job go on.
		if (!new File(bb.getSource()).exists())
		{
			CL_LogSave.write(CL_Translations.translateByID(134, CL_Application.m_sLang) + " " + bb.getSource());
			
			CL_OptionPane.showMessageDialog(CL_Application.m_controller,
											CL_AWT.createLabel(CL_Translations.translateByID(89, CL_Application.m_sLang)),
										    "EasyBackup [" + bb.getSource() + "]",
											JOptionPane.INFORMATION_MESSAGE);
			
			if (!new File(bb.getSource()).exists())
			{
				// fail restores the destination and stores "3" in place of the "2" written above.
				return fail(_controller, bb, _bReplace, _isExternSave, sTempPath);
			}
		}
		// The destination folder itself must exist; only the subfolder or archive named after the
		// job is created below.
		if (!new File(bb.getDestination()).exists())
		{
			CL_LogSave.write(CL_Translations.translateByID(134, CL_Application.m_sLang) + " " + bb.getDestination());
			
			CL_OptionPane.showMessageDialog(CL_Application.m_controller,
											CL_AWT.createLabel(CL_Translations.translateByID(89, CL_Application.m_sLang)),
											"EasyBackup [" + bb.getDestination() + "]",
											JOptionPane.INFORMATION_MESSAGE);
			
			if (!new File(bb.getDestination()).exists())
			{
				return fail(_controller, bb, _bReplace, _isExternSave, sTempPath);
			}
		}
		
		// The plain-copy branch runs only when the job is neither compressed nor protected; either
		// option sends it to the archive branch.
		if (!bb.getCompressed() && !bb.getProtected())
		{
			/**
			 * NO COMPRESS
			 */
			
			/**
			 * SOURCE IS DIRECTORY
			 */
			if (new File(bb.getSource()).isDirectory())
			{				
				// Four operations for the progress dialog: delete, create, copy and clean up.
				_controller.getProgressDlg().setOperationsMax(4);
				
				// The old tree at destination/name is deleted only for a replace or when the
				// empty-directory option is set. An ordinary save copies onto the existing tree.
				if (bb.getSaveEmptyDirectory() || _bReplace)
				{
					_controller.getProgressDlg().setOperationCurrent(1);

					// PASS 1 Delete old destination directory
					if (new File(bb.getDestination() + File.separator + bb.getName()).exists())
					{
						CL_LogSave.write(CL_Translations.translateByID(35, CL_Application.m_sLang) + " " + bb.getDestination() + File.separator + bb.getName());
						bOK = (CL_Delete.del(_controller, bb) && bOK);
					}
				}
				
				// Each later pass is gated on no earlier failure and no stop, so a failed delete
				// means nothing is copied.
				if (bOK && !STOP)
				{
					_controller.getProgressDlg().setOperationCurrent(2);
					
					// PASS 2 Create Destination Directory for the files
					if (!new File(bb.getDestination() + File.separator + bb.getName()).exists())
					{
						// mkdirs returns false when the folder cannot be created, which fails the
						// job.
						bOK = (new File(bb.getDestination() + File.separator + bb.getName()).mkdirs() && bOK);
					}
				}

				if (bOK && !STOP)
				{
					_controller.getProgressDlg().setOperationCurrent(3);

					// The recursive copy gets both the folder and the file filter lists; the flat
					// copy gets only the file lists.
					if (bb.getSaveSubDirectories())
					{
						bOK = (CL_CopySave.cpDirectorySave(_controller, bb, new File(bb.getSource()),
														   new File(bb.getDestination() + File.separator + bb.getName()),
														   bb.getSaveOverwriteFiles(),
														   bb.getSaveExcludes(),
														   bb.getSaveExtensions(),
														   bb.getSaveIncludes(),
														   bb.getSaveIncludesExtensions(),
														   bb.getSaveExcludesDossier(),
														   bb.getSaveExtensionsDossier(),
														   bb.getSaveIncludesDossier(),
														   bb.getSaveIncludesExtensionsDossier()) && bOK);
					}
					else
					{
						bOK = (CL_CopySave.cpDirectoryFilesSave(_controller, bb, new File(bb.getSource()),
															new File(bb.getDestination() + File.separator + bb.getName()),
															bb.getSaveOverwriteFiles(),
															bb.getSaveExcludes(),
															bb.getSaveExtensions(),
															bb.getSaveIncludes(),
															bb.getSaveIncludesExtensions()) && bOK);
					}
				}
				
				if (bOK && !STOP)
				{
					_controller.getProgressDlg().setOperationCurrent(4);

					// The cleanup compares the destination tree with the source and removes old
					// files or empty folders as the two options say. It is skipped when both
					// options are off.
					if (bb.getDeleteEmptyDirectories() || bb.getDeleteOldFiles())
					{
						CL_LogSave.write(CL_Translations.translateByID(93, CL_Application.m_sLang) + " " + bb.getDestination() + File.separator + bb.getName());
						bOK = (CL_FilesDelete.deleteAll(_controller, new File(bb.getSource()),
								 				   	    new File(bb.getDestination() + File.separator + bb.getName()),
								 				   	    bb.getDeleteOldFiles(),
								 				   	    bb.getDeleteEmptyDirectories()) && bOK);
					}
				}
				
				/**
				 * END_ SOURCE IS DIRECTORY
				 */
			}
			else
			{
				/**
				 * SOURCE IS FILE
				 */			

				_controller.getProgressDlg().setOperationsMax(3);
				
				// For a single file the target is destination/name/<source file name>. With a
				// replace or the empty-directory option, only that file is deleted first.
				if (bb.getSaveEmptyDirectory() || _bReplace)
				{
					_controller.getProgressDlg().setOperationCurrent(1);
					
					if (new File(bb.getDestination() + File.separator + bb.getName() + File.separator + new File(bb.getSource()).getName()).exists())
					{
						CL_LogSave.write(CL_Translations.translateByID(61, CL_Application.m_sLang) + " " + bb.getDestination() + File.separator + bb.getName() + File.separator + new File(bb.getSource()).getName());
						bOK = (CL_Delete.delete(new File(bb.getDestination() + File.separator + bb.getName() + File.separator + new File(bb.getSource()).getName())) && bOK);
					}
				}
				
				if (bOK && !STOP)
				{
					_controller.getProgressDlg().setOperationCurrent(2);
					
					if (!new File(bb.getDestination() + File.separator + bb.getName()).exists())
					{
						bOK = (new File(bb.getDestination() + File.separator + bb.getName()).mkdirs() && bOK);
					}
				}

				if (bOK && !STOP)
				{
					_controller.getProgressDlg().setOperationCurrent(3);
					
					// The copy helper's counter is reset here, so the length stored below covers
					// only this file.
					CL_CopySave.reset();
					bOK = (CL_CopySave.copyFileSave(new File(bb.getSource()),
													new File(bb.getDestination() + File.separator + bb.getName() + File.separator + new File(bb.getSource()).getName()),
													bb.getSaveOverwriteFiles()) && bOK);
				}
				
				/**
				 * END_ SOURCE IS FILE
				 */
			}
			
			try
			{
				// The length comes from the copy helper's counter, reset before this backup's copy,
				// not from the size of the destination on disk.
				bb.setLength(CL_CopySave.getLenght());
				
				// Duration in whole seconds by integer division, so 2999 ms is stored as 2.
				bb.setTime((new Date().getTime() - dStart.getTime()) / 1000);
				
				// A stopped run lands in the failure branch even when every pass that ran
				// succeeded.
				if (bOK && !STOP)
				{
					if (_bReplace)
					{
						bb.setSaveFailLastExecution("1");
						bb.setReplaceFailLastExecution("1");
						bb.setSaveDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						bb.setReplaceDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
					}
					else
					{
						bb.setSaveFailLastExecution("1");
						bb.setSaveDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						// A first ordinary save of a job never replaced also stamps the replace
						// status and date. The next recall check then counts from this save
						// instead of treating the empty date as needing a replace.
						if (bb.getReplaceDateLastExecution().equals(""))
						{
							bb.setReplaceFailLastExecution("1");
							bb.setReplaceDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						}
					}
				}
				else
				{
					// A failure writes "3" wherever success writes "1", so the next start-up run
					// or recallSelectedBackups picks a replace.
					if (_bReplace)
					{
						bb.setSaveFailLastExecution("3");
						bb.setReplaceFailLastExecution("3");
						bb.setSaveDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						bb.setReplaceDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
					}
					else
					{
						bb.setSaveFailLastExecution("3");
						bb.setSaveDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						if (bb.getReplaceDateLastExecution().equals(""))
						{
							bb.setReplaceFailLastExecution("3");
							bb.setReplaceDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						}
					}
				}
				
				// Initialize the label with the real name (before backup in file system)
				if (sTempPath != null)
				{
					// The real destination goes back into the bean before storing, and the dates
					// just written get "**" appended to mark a run made to another path.
					bb.setDestination(sTempPath);

					if (_bReplace)
					{
						// Add **
						bb.setSaveDateLastExecution(bb.getSaveDateLastExecution() + "**");
						bb.setReplaceDateLastExecution(bb.getReplaceDateLastExecution() + "**");
					}
					else
					{
						// Add **
						bb.setSaveDateLastExecution(bb.getSaveDateLastExecution() + "**");
					}
				}
				
				// A failure while storing returns ISFAIL before the progress and LASTBACKUPERROR
				// steps at the end of the method.
				if (!_isExternSave)
				{
					CL_Backups.updateRecord(bb);
				}
			}
			catch (Exception e1)
			{
				_controller.setMessageError(CL_Translations.translateByID(56, CL_Application.m_sLang) + "BACKUPS.XML");
				return ISFAIL;
			}
		}
		else
		{
			/**
			 * COMPRESS
			 */
			
			CL_LogSave.write(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension());

			// The archive path is destination, separator, name and compression extension, with no
			// separator before the extension.
			if (new File(bb.getSource()).isDirectory())
			{
				// Only an ordinary save without the empty-directory option, and only when an
				// archive already exists, goes through the temporary folder; otherwise the archive
				// is built fresh from the source.
				if (!bb.getSaveEmptyDirectory() && !_bReplace)
				{
					if (new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension()).exists())
					{
						// Unzip old File
						_controller.getProgressDlg().setOperationsMax(7);
						// Seven passes: clear temp, unpack the old archive, merge the source,
						// clean up, delete the archive, repack, remove temp.
						_controller.getProgressDlg().setOperationCurrent(1);

						// TEST PASS 1 DELETE OLD TEMP DIRECTORY
						CL_LogSave.write(CL_Translations.translateByID(75, CL_Application.m_sLang) + " " + PATH_TEMP + File.separator + bb.getName());
						// A leftover temp/name from an earlier run is removed so the unpacked
						// archive is not mixed with stale files.
						if (new File(PATH_TEMP + File.separator + bb.getName()).exists())
						{
							bOK = (CL_Delete.delete(new File(PATH_TEMP + File.separator + bb.getName())) && bOK);
						}

						// TEST PASS 2 UNZIP DESTINATION FILE
						if (bOK && !STOP)
						{
							_controller.getProgressDlg().setOperationCurrent(2);
							CL_LogSave.write(CL_Translations.translateByID(74, CL_Application.m_sLang) + " " + bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension());
							// Unpacks the current archive into PATH_TEMP/name; close is called
							// right after, and its result is and-ed in too.
							bOK = (CL_UnZip.init(_controller, bb, bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(), PATH_TEMP + File.separator + bb.getName(), true, true) && bOK);
							bOK = (CL_UnZip.close() && bOK);
						}

						// TEST PASS 3 DO COPY ADD FILES ON TEMP
						if (bOK && !STOP)
						{
							// Reset right before the merge, so only this copy pass can make the
							// repack below happen.
							m_hasOneNew = false;
							
							_controller.getProgressDlg().setOperationCurrent(3);
							CL_LogSave.write(CL_Translations.translateByID(77, CL_Application.m_sLang) + " " + bb.getSource() + " -> " + PATH_TEMP + File.separator + bb.getName());
							bOK = (CL_CopySave.cpDirectorySave(_controller, bb, new File(bb.getSource()),
							 								   new File(PATH_TEMP + File.separator + bb.getName()),
							 								   bb.getSaveOverwriteFiles(),
															   bb.getSaveExcludes(),
															   bb.getSaveExtensions(),
															   bb.getSaveIncludes(),
															   bb.getSaveIncludesExtensions(),
															   bb.getSaveExcludesDossier(),
															   bb.getSaveExtensionsDossier(),
															   bb.getSaveIncludesDossier(),
															   bb.getSaveIncludesExtensionsDossier()) && bOK);
						}

						// TEST PASS 4 DELETE OLD FILES ON TEMP
						if (bOK && !STOP)
						{
							_controller.getProgressDlg().setOperationCurrent(4);
							// Delete old Directory and old file if option select
							if (bb.getDeleteEmptyDirectories() || bb.getDeleteOldFiles())
							{
								CL_LogSave.write(CL_Translations.translateByID(93, CL_Application.m_sLang) + " " + PATH_TEMP + File.separator + bb.getName());
								// The cleanup runs on the temp folder, so removed files leave the
								// archive only through the repack.
								bOK = (CL_FilesDelete.deleteAll(_controller, new File(bb.getSource()),
																new File(PATH_TEMP + File.separator + bb.getName()),
																bb.getDeleteOldFiles(),
																bb.getDeleteEmptyDirectories()) && bOK);
							}
						}

						// When the merge brought nothing new, the archive is neither deleted nor
						// rebuilt and only the temp folder is removed.
						if (m_hasOneNew)
						{
							// TEST PASS 5 DELETE DESTINATION FILE
							if (bOK && !STOP)
							{
								_controller.getProgressDlg().setOperationCurrent(5);
								CL_LogSave.write(CL_Translations.translateByID(76, CL_Application.m_sLang) + " " + bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension());
								if (new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension()).exists())
								{
									// The old archive is deleted before the new one is written at
									// the same path.
									bOK = (CL_Delete.delete(new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension())) && bOK);
								}
							}

							// TEST PASS 6 ZIP CURRENT FILE
							if (bOK && !STOP)
							{
								_controller.getProgressDlg().setOperationCurrent(6);
								// init opens the target archive with the temp folder as its base
								// path. zipDirectory or zipDirectoryFiles then add the entries,
								// and close ends the archive, in that order.
								bOK = (CL_Zip.init(_controller, bb, _bReplace,
												   bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(),
												   PATH_TEMP + File.separator + bb.getName(),
												   bb.getLevelCompression()) && bOK);

								if (bb.getSaveSubDirectories())
								{
									bOK = (CL_Zip.zipDirectory(new File(PATH_TEMP + File.separator + bb.getName()),
															   bb.getSaveExcludes(),
															   bb.getSaveExtensions(),
															   bb.getSaveIncludes(),
															   bb.getSaveIncludesExtensions(),
															   bb.getSaveExcludesDossier(),
															   bb.getSaveExtensionsDossier(),
															   bb.getSaveIncludesDossier(),
															   bb.getSaveIncludesExtensionsDossier()) && bOK);
								}
								else
								{
									bOK = (CL_Zip.zipDirectoryFiles(new File(PATH_TEMP + File.separator + bb.getName()),
																bb.getSaveExcludes(),
																bb.getSaveExtensions(),
																bb.getSaveIncludes(),
																bb.getSaveIncludesExtensions(),
																bb.getSaveExcludesDossier(),
																bb.getSaveExtensionsDossier(),
																bb.getSaveIncludesDossier(),
																bb.getSaveIncludesExtensionsDossier()) && bOK);
								}

								bOK = (CL_Zip.close() && bOK);
							}
						}

						// TEST PASS 7 DELETE TEMP DIRECTORY
						_controller.getProgressDlg().setOperationCurrent(7);
						// Temp removal is not gated on bOK or STOP, so it also runs after a
						// failure or a stop; its own failure fails the job too.
						CL_LogSave.write(CL_Translations.translateByID(75, CL_Application.m_sLang) + " " + PATH_TEMP + File.separator + bb.getName());
						if (new File(PATH_TEMP + File.separator + bb.getName()).exists())
						{
							bOK = (CL_Delete.delete(new File(PATH_TEMP + File.separator + bb.getName())) && bOK);
						}
					}
					else
					{
						// Compress file
						_controller.getProgressDlg().setOperationsMax(1);
						// No archive exists yet, so the source folder is zipped directly as one
						// operation, with no STOP test between the steps.
						_controller.getProgressDlg().setOperationCurrent(1);
						bOK = (CL_Zip.init(_controller, bb, _bReplace,
										   bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(),
										   bb.getSource(),
										   bb.getLevelCompression()) && bOK);

						if (bb.getSaveSubDirectories())
						{
							bOK = (CL_Zip.zipDirectory(new File(bb.getSource()),
													   bb.getSaveExcludes(),
													   bb.getSaveExtensions(),
													   bb.getSaveIncludes(),
													   bb.getSaveIncludesExtensions(),
													   bb.getSaveExcludesDossier(),
													   bb.getSaveExtensionsDossier(),
													   bb.getSaveIncludesDossier(),
													   bb.getSaveIncludesExtensionsDossier()) && bOK);
						}
						else
						{
							bOK = (CL_Zip.zipDirectoryFiles(new File(bb.getSource()),
									   					bb.getSaveExcludes(),
									   					bb.getSaveExtensions(),
									   					bb.getSaveIncludes(),
									   					bb.getSaveIncludesExtensions(),
									   					bb.getSaveExcludesDossier(),
									   					bb.getSaveExtensionsDossier(),
									   					bb.getSaveIncludesDossier(),
									   					bb.getSaveIncludesExtensionsDossier()) && bOK);
						}
						bOK = (CL_Zip.close() && bOK);
					}
				}
				else
				{
					// Replace or empty-directory option: any existing archive is deleted, then the
					// source is zipped afresh. Pass one is shown only when there was an archive to
					// delete.
					_controller.getProgressDlg().setOperationsMax(2);
					// Delete directory if there
					if (new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension()).exists())
					{
						_controller.getProgressDlg().setOperationCurrent(1);
						CL_LogSave.write(CL_Translations.translateByID(35, CL_Application.m_sLang) + " " + bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension());
						if (new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension()).exists())
						{
							bOK = (CL_Delete.delete(new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension())) && bOK);
						}
					}

					// Compress File
					if (bOK && !STOP)
					{
						_controller.getProgressDlg().setOperationCurrent(2);
						bOK = (CL_Zip.init(_controller, bb, _bReplace,
										   bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(),
										   bb.getSource(),
										   bb.getLevelCompression()) && bOK);

						if (bb.getSaveSubDirectories())
						{
							bOK = (CL_Zip.zipDirectory(new File(bb.getSource()),
														     bb.getSaveExcludes(),
														     bb.getSaveExtensions(),
														     bb.getSaveIncludes(),
														     bb.getSaveIncludesExtensions(),
														     bb.getSaveExcludesDossier(),
														     bb.getSaveExtensionsDossier(),
														     bb.getSaveIncludesDossier(),
														     bb.getSaveIncludesExtensionsDossier()) && bOK);
						}
						else
						{
							bOK = (CL_Zip.zipDirectoryFiles(new File(bb.getSource()),
									   					bb.getSaveExcludes(),
									   					bb.getSaveExtensions(),
									   					bb.getSaveIncludes(),
									   					bb.getSaveIncludesExtensions(),
									   					bb.getSaveExcludesDossier(),
									   					bb.getSaveExtensionsDossier(),
									   					bb.getSaveIncludesDossier(),
									   					bb.getSaveIncludesExtensionsDossier()) && bOK);
						}
						bOK = (CL_Zip.close() && bOK);
					}
				}
			}
			else
			{
				if (!bb.getSaveEmptyDirectory() && !_bReplace)
				{
					// Unzip old File
					if (new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension()).exists())
					{
						// Six passes; this case has no cleanup pass.
						_controller.getProgressDlg().setOperationsMax(6);
						_controller.getProgressDlg().setOperationCurrent(1);

						// TEST PASS 1 DELETE OLD TEMP DIRECTORY
						CL_LogSave.write(CL_Translations.translateByID(75, CL_Application.m_sLang) + " " + PATH_TEMP + File.separator + bb.getName());
						if (new File(PATH_TEMP + File.separator + bb.getName()).exists())
						{
							bOK = (CL_Delete.delete(new File(PATH_TEMP + File.separator + bb.getName())) && bOK);
						}

						// TEST PASS 2 UNZIP DESTINATION FILE
						if (bOK && !STOP)
						{
							_controller.getProgressDlg().setOperationCurrent(2);
							CL_LogSave.write(CL_Translations.translateByID(74, CL_Application.m_sLang) + " " + PATH_TEMP + File.separator + bb.getName());
							bOK = (CL_UnZip.init(_controller, bb, bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(), PATH_TEMP + File.separator + bb.getName(), true, true) && bOK);
							bOK = (CL_UnZip.close() && bOK);
						}

						// TEST PASS 3 DO COPY ADD FILES ON TEMP
						if (bOK && !STOP)
						{
							m_hasOneNew = false;
							
							_controller.getProgressDlg().setOperationCurrent(3);
							CL_LogSave.write(CL_Translations.translateByID(77, CL_Application.m_sLang) + " " + bb.getSource() + " -> " + new File(bb.getSource()).getName());
							// Copied into temp, where the unpacked archive may already hold an
							// older version; the overwrite option decides if it is replaced.
							bOK = (CL_CopySave.copyFileSave(	new File(bb.getSource()),
																new File(PATH_TEMP + File.separator + bb.getName() + File.separator + new File(bb.getSource()).getName()),
																bb.getSaveOverwriteFiles()) && bOK);
						}

						if (m_hasOneNew)
						{
							// TEST PASS 4 DELETE DESTINATION FILE
							if (bOK && !STOP)
							{
								_controller.getProgressDlg().setOperationCurrent(4);
								CL_LogSave.write(CL_Translations.translateByID(76, CL_Application.m_sLang) + " " + bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension());
								if (new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension()).exists())
								{
									bOK = (CL_Delete.delete(new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension())) && bOK);
								}
							}

							// TEST PASS 5 ZIP CURRENT FILE
							if (bOK && !STOP)
							{
								_controller.getProgressDlg().setOperationCurrent(5);
								bOK = (CL_Zip.init(_controller, bb, _bReplace,
												   bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(),
												   PATH_TEMP + File.separator + bb.getName(),
												   bb.getLevelCompression()) && bOK);
								// Only this one file is added from temp, filtered by the file
								// lists; the folder filter lists are not passed.
								bOK = (CL_Zip.add(PATH_TEMP + File.separator + bb.getName() + File.separator + new File(bb.getSource()).getName(),
												  bb.getSaveExcludes(),
												  bb.getSaveExtensions(),
												  bb.getSaveIncludes(),
												  bb.getSaveIncludesExtensions()) && bOK);
								bOK = (CL_Zip.close() && bOK);
							}
						}

						// TEST PASS 6 DELETE TEMP DIRECTORY
						_controller.getProgressDlg().setOperationCurrent(6);
						CL_LogSave.write(CL_Translations.translateByID(75, CL_Application.m_sLang) + " " + PATH_TEMP + File.separator + bb.getName());
						if (new File(PATH_TEMP + File.separator + bb.getName()).exists())
						{
							bOK = (CL_Delete.delete(new File(PATH_TEMP + File.separator + bb.getName())) && bOK);
						}
					}
					else
					{
						// Compress file
						_controller.getProgressDlg().setOperationsMax(1);
						_controller.getProgressDlg().setOperationCurrent(1);
						// The source's parent folder is the base path here, where the directory
						// cases pass the source folder itself; the file is then added on its own.
						bOK = (CL_Zip.init(_controller, bb, _bReplace,
										   bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(),
										   new File(bb.getSource()).getParent(),
										   bb.getLevelCompression()) && bOK);
						bOK = (CL_Zip.add(bb.getSource(),
										  bb.getSaveExcludes(),
										  bb.getSaveExtensions(),
										  bb.getSaveIncludes(),
										  bb.getSaveIncludesExtensions()) && bOK);
						bOK = (CL_Zip.close() && bOK);
					}
				}
				else
				{
					_controller.getProgressDlg().setOperationsMax(2);
					// Delete old file if there
					if (new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension()).exists())
					{
						_controller.getProgressDlg().setOperationCurrent(1);
						CL_LogSave.write(CL_Translations.translateByID(35, CL_Application.m_sLang) + " " + bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension());
						if (new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension()).exists())
						{
							bOK = (CL_Delete.delete(new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension())) && bOK);
						}
					}

					// Zip File
					if (bOK && !STOP)
					{
						_controller.getProgressDlg().setOperationCurrent(2);
						bOK = (CL_Zip.init(_controller, bb, _bReplace,
										   bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension(),
										   new File(bb.getSource()).getParent(),
										   bb.getLevelCompression()) && bOK);
						// A replace of a single file filters with the file lists, as the
						// incremental path above does.
						bOK = (CL_Zip.add(bb.getSource(),
										  bb.getSaveExcludes(),
										  bb.getSaveExtensions(),
										  bb.getSaveIncludes(),
										  bb.getSaveIncludesExtensions()) && bOK);
						bOK = (CL_Zip.close() && bOK);
					}
				}
			}
			
			try
			{
				// The stored length is the archive's size on disk, measured before the destination
				// is restored, so with an override it is the archive at the override path.
				// File.length gives 0 when no archive exists there.
				bb.setLength(new File(bb.getDestination() + File.separator + bb.getName() + bb.getCompressionExtension()).length());
				bb.setTime((new Date().getTime() - dStart.getTime()) / 1000);
				
				// Same status rules as the plain-copy branch: "1" on success, "3" on failure or
				// stop, with the replace fields also stamped on a first save.
				if (bOK && !STOP)
				{
					if (_bReplace)
					{
						bb.setSaveFailLastExecution("1");
						bb.setReplaceFailLastExecution("1");
						bb.setSaveDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						bb.setReplaceDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
					}
					else
					{
						bb.setSaveFailLastExecution("1");
						bb.setSaveDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						if (bb.getReplaceDateLastExecution().equals(""))
						{
							bb.setReplaceFailLastExecution("1");
							bb.setReplaceDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						}
					}
				}
				else
				{
					if (_bReplace)
					{
						bb.setSaveFailLastExecution("3");
						bb.setReplaceFailLastExecution("3");
						bb.setSaveDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						bb.setReplaceDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
					}
					else
					{
						bb.setSaveFailLastExecution("3");
						bb.setSaveDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						if (bb.getReplaceDateLastExecution().equals(""))
						{
							bb.setReplaceFailLastExecution("3");
							bb.setReplaceDateLastExecution(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
						}
					}
				}

				// Initialize the label with the real name (before backup in file system)
				if (sTempPath != null)
				{
					bb.setDestination(sTempPath);

					if (_bReplace)
					{
						// Add **
						bb.setSaveDateLastExecution(bb.getSaveDateLastExecution() + "**");
						bb.setReplaceDateLastExecution(bb.getReplaceDateLastExecution() + "**");
					}
					else
					{
						// Add **
						bb.setSaveDateLastExecution(bb.getSaveDateLastExecution() + "**");
					}
				}

				if (!_isExternSave)
				{
					CL_Backups.updateRecord(bb);
				}
			}
			catch (Exception e1)
			{
				_controller.setMessageError(CL_Translations.translateByID(56, CL_Application.m_sLang) + "BACKUPS.XML");
				return ISFAIL;
			}
		}
		
		// Reached only when the job did not return early; the overall bar moves to one past this
		// job's index.
		_controller.getProgressDlg().setCurrent(100);
		_controller.getProgressDlg().setCurrentAll(_iIndex + 1);
		
		if (!_isExternSave)
		{
			// Recomputes LASTBACKUPERROR from the records as stored, including this job's update.
			// Example: three selected jobs with save statuses 1, 3 and 1 give true, and isOnce
			// stops further testing after the first hit.
			boolean isOnce = false;
			
			ArrayList<CL_BeanBackup> al2 = CL_Backups.selectAll();
			for (int i = 0; i < al2.size(); i++)
			{
				if (al2.get(i).getSelected() && !isOnce)
				{
					if (al2.get(i).getSaveFailLastExecution().equals("2") ||
						al2.get(i).getSaveFailLastExecution().equals("3") ||
						al2.get(i).getReplaceFailLastExecution().equals("2") ||
						al2.get(i).getReplaceFailLastExecution().equals("3"))
					{
						isOnce = true;
					}
				}
			}
			
			// Concatenating with "" stores "true" or "false".
			CL_Parameters.set("LASTBACKUPERROR", isOnce + "");
		}
		
		// A run cut short by a stop returns ISFAIL, as the status write above treated it.
		if (bOK && !STOP)
		{
			return isOk;
		}
		else
		{
			return ISFAIL;
		}
	}
	
	/**
	 * Stores "3", the failed status, in place of the "2" written before the checks, for a run that
	 * ends before its file work. As at the end of saveBackup, an external save writes no record.
	 */
	private static int fail(CL_Controller _controller, CL_BeanBackup _bb, boolean _bReplace, boolean _isExternSave, String _sTempPath)
	{
		// No "**" is appended, and the date stored with "2" stays as written.
		if (!_isExternSave)
		{
			try
			{
				if (_sTempPath != null)
				{
					_bb.setDestination(_sTempPath);
				}
				if (_bReplace)
				{
					_bb.setReplaceFailLastExecution("3");
				}
				else
				{
					_bb.setSaveFailLastExecution("3");
				}
				CL_Backups.updateRecord(_bb);
			}
			catch (Exception e1)
			{
				_controller.setMessageError(CL_Translations.translateByID(56, CL_Application.m_sLang) + "BACKUPS.XML");
			}
		}
		// ISFAIL is returned even when storing the record failed; that error is only shown.
		return ISFAIL;
	}
}
