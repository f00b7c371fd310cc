/*
 * Reports deletion progress once a second, marked "[-]", while CL_Delete removes a backup's
 * destination/name folder. The constructor counts that folder with the backup's save filters. run
 * resets CL_Delete's counter and divides its count by that total. CL_Delete counts every
 * non-hidden file it tries, with no filters, so the two counts agree only when the filters drop
 * nothing.
 */
package Util;

import Application.Controller.CL_Controller;

import Backups.CL_Restore;
import Backups.CL_Save;

import Bean.CL_BeanBackup;

import java.io.File;

public class CL_EvalDeleteThread extends Thread
{
	private CL_Controller m_controller = null;
	private long m_lCount = 0;
	private volatile boolean m_isAlive = false;
	/**
	 * Static, shared by every instance, so startThread waits for any earlier deletion thread to
	 * leave run.
	 */
	private static volatile boolean m_isRunning = false;
	private String m_sTitle = null;

	public CL_EvalDeleteThread(CL_Controller _controller, CL_BeanBackup _bb, String _sTitle)
	{
		m_controller = _controller;
		m_lCount = CL_CountSave.countAll(new File(_bb.getDestination() + File.separator + _bb.getName()), _bb.getSaveExcludes(), _bb.getSaveExtensions(), _bb.getSaveIncludes(), _bb.getSaveIncludesExtensions(), _bb.getSaveExcludesDossier(), _bb.getSaveExtensionsDossier(), _bb.getSaveIncludesDossier(), _bb.getSaveIncludesExtensionsDossier());
		m_sTitle = _sTitle;
	}

	public void run()
	{
		CL_Delete.resetCount();
		m_isRunning = true;
		while(m_isAlive && !CL_Save.STOP && !CL_Restore.STOP)
		{
			if(m_lCount > 0)
			{
				// E.g. 30 tried of 120 gives 25.0 in the text and 25 in the dialog; a total of 0
				// shows 0%.
				m_controller.setIconText(m_sTitle + " [-] " + CL_String.maxDigits("" + (((float)(CL_Delete.getCount()*100)/m_lCount)), 3) + "%");
				m_controller.getProgressDlg().setCurrent((int)(((float)(CL_Delete.getCount()*100)/m_lCount)));
			}
			else
			{
				m_controller.setIconText(m_sTitle + " [-] 0%");
				m_controller.getProgressDlg().setCurrent(0);
			}
			try {Thread.sleep(1000);} catch (InterruptedException e) {}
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
	 * Blocks until run sees the flag and exits, at most about a second plus a 250 ms poll.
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
