/*
 * Shows once a second the share of obsolete files handled, as a percent in the icon text and the
 * progress dialog. The constructor fixes the total with the unfiltered CL_CountSave.countAll over
 * _d. run resets the CL_FilesDelete counter and loops until stopThread, CL_Save.STOP or
 * CL_Restore.STOP ends it.
 */
package Util;

import Application.Controller.CL_Controller;

import Backups.CL_Restore;
import Backups.CL_Save;

import java.io.File;

public class CL_EvalClearThread extends Thread
{
	private CL_Controller m_controller = null;
	private long m_lCount = 0;
	private volatile boolean m_isAlive = false;
	/**
	 * Static, so it is shared by every instance, and startThread waits for any earlier instance of
	 * this class to finish.
	 */
	private static volatile boolean m_isRunning = false;
	private String m_sTitle = null;

	public CL_EvalClearThread(CL_Controller _controller, File _d, String _sTitle)
	{
		m_controller = _controller;
		m_lCount = CL_CountSave.countAll(_d);
		m_sTitle = _sTitle;
	}

	public void run()
	{
		CL_FilesDelete.reset();
		m_isRunning = true;
		while(m_isAlive && !CL_Save.STOP && !CL_Restore.STOP)
		{
			if(m_lCount > 0)
			{
				// Percent is count*100/total as a float, e.g. 37 of 200 gives 18.5 for the text
				// and 18 for the dialog.
				m_controller.setIconText(m_sTitle + " [<>] " + CL_String.maxDigits("" + (((float)(CL_FilesDelete.getCount()*100)/m_lCount)), 3) + "%");
				m_controller.getProgressDlg().setCurrent((int)(((float)(CL_FilesDelete.getCount()*100)/m_lCount)));
			}
			else
			{
				m_controller.setIconText(m_sTitle + " [<>] 0%");
				m_controller.getProgressDlg().setCurrent(0);
			}
			
			try {Thread.sleep(1000L);} catch (InterruptedException e) {}
		}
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
		
		if(!m_isAlive) {
			// Set before the thread starts, so that a stopThread called before run begins ends it.
			m_isAlive = true;
			this.start();
		}
	}	

	/**
	 * Blocks until run leaves its loop, which can take up to the one-second sleep plus a 250 ms
	 * poll.
	 */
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
