/*
 * Reports backup copy progress once a second while a backup is written. The total is the filtered
 * CL_CountSave count of the source, so it matches the files the backup keeps. On each tick run
 * reads the CL_Zip counter, marked "[Z]", for compressed or protected backups, and otherwise the
 * CL_CopySave counter, marked "[+]". startThread resets both counters; stopThread blocks until run
 * has ended.
 */
package Util;

import Application.Controller.CL_Controller;

import Backups.CL_Restore;
import Backups.CL_Save;

import Bean.CL_BeanBackup;

import java.io.File;

public class CL_EvalCopySaveThread extends Thread
{
	private CL_Controller m_controller = null;
	/**
	 * Kept so run can re-read the compressed and protected flags on every tick.
	 */
	private CL_BeanBackup m_bb = null;
	private long m_lCount = 0;
	private String m_sTitle = null;
	private volatile boolean m_isAlive = false;
	private static volatile boolean m_isRunning = false;

	public CL_EvalCopySaveThread(CL_Controller _controller, CL_BeanBackup _bb, String _sTitle)
	{
		m_controller = _controller;
		// The four flag and list pairs are file exclude, file include, folder exclude and folder
		// include, in the order countAll expects.
		m_lCount = CL_CountSave.countAll(new File(_bb.getSource()), _bb.getSaveExcludes(), _bb.getSaveExtensions(), _bb.getSaveIncludes(), _bb.getSaveIncludesExtensions(), _bb.getSaveExcludesDossier(), _bb.getSaveExtensionsDossier(), _bb.getSaveIncludesDossier(), _bb.getSaveIncludesExtensionsDossier());
		m_sTitle = _sTitle;
		m_bb = _bb;
	}

	public void run()
	{
		m_isRunning = true;
		while(m_isAlive && !CL_Save.STOP && !CL_Restore.STOP)
		{
			// Either flag selects the zip counter.
			if(m_bb.getCompressed() || m_bb.getProtected())
			{
				if(m_lCount > 0)
				{
					// E.g. 40 zipped of 160 gives 25.0% in the text and 25 in the dialog.
					m_controller.setIconText(m_sTitle + " [Z] " + CL_String.maxDigits("" + (((float)(CL_Zip.getCount()*100)/m_lCount)), 3) + "%");
					m_controller.getProgressDlg().setCurrent((int)(((float)(CL_Zip.getCount()*100)/m_lCount)));
				}
				else
				{
					m_controller.setIconText(m_sTitle + " [Z] 0%");
					m_controller.getProgressDlg().setCurrent(0);
				}
			}
			else
			{
				if(m_lCount > 0)
				{
					m_controller.setIconText(m_sTitle + " [+] " + CL_String.maxDigits("" + (((float)(CL_CopySave.getCount()*100)/m_lCount)), 3) + "%");
					m_controller.getProgressDlg().setCurrent((int)(((float)(CL_CopySave.getCount()*100)/m_lCount)));
				}
				else
				{
					m_controller.setIconText(m_sTitle + " [+] 0%");
					m_controller.getProgressDlg().setCurrent(0);
				}
			}
			try {Thread.sleep(1000);} catch (InterruptedException e) {}
		}
		// Cleared only after the loop ends, which is what stopThread and a later startThread wait
		// on.
		m_isRunning = false;
	}
	
	public void startThread()
	{
		// wait until a previously started thread has finished
		while(m_isRunning)
		{
			try
			{
				Thread.sleep(250);
			} catch (Exception e) {};
		}
		
		// Both counters are reset before the copy begins, because the mode chosen in run()
		// decides which one is read.
		CL_Zip.reset();
		CL_CopySave.reset();
		if(!m_isAlive) {
			// Set before the thread starts, so that a stopThread called before run begins ends it.
			m_isAlive = true;
			this.start();
		}
	}	

	public void stopThread()
	{
		m_isAlive = false;

		while(m_isRunning)
		{
			try
			{
				Thread.sleep(250);
			} catch (Exception e) {};
		}
	}	
}
