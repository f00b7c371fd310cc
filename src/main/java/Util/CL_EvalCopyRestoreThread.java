/*
 * Reports restore copy progress once a second in the icon text and the progress dialog, marked
 * "[+]". The total comes from CL_CountRestore.countAll over the backup's destination/name folder,
 * taken in the constructor. The progress is CL_CopyRestore.getCount, reset at the start of run.
 * startThread and stopThread bracket the copy, and the loop also ends on CL_Save.STOP or
 * CL_Restore.STOP.
 */
package Util;

import Application.Controller.CL_Controller;

import Backups.CL_Restore;
import Backups.CL_Save;

import Bean.CL_BeanBackup;

import java.io.File;

public class CL_EvalCopyRestoreThread extends Thread
{
	private CL_Controller m_controller = null;
	private long m_lCount = 0;
	private String m_sTitle = null;
	private volatile boolean m_isAlive = false;
	/**
	 * Static, shared by every instance, so a new thread waits in startThread until any earlier one
	 * has left run.
	 */
	private static volatile boolean m_isRunning = false;

	public CL_EvalCopyRestoreThread(CL_Controller _controller, CL_BeanBackup _bb, String _sTitle)
	{
		m_controller = _controller;
		m_lCount = CL_CountRestore.countAll(new File(_bb.getDestination() + File.separator + _bb.getName()));
		m_sTitle = _sTitle;
	}

	public void run()
	{
		CL_CopyRestore.reset();
		m_isRunning = true;
		while(m_isAlive && !CL_Save.STOP && !CL_Restore.STOP)
		{
			if(m_lCount > 0)
			{
				// E.g. 150 copied of 600 gives 25.0 for the text and 25 for the dialog; a total of
				// 0 shows 0% instead of dividing.
				m_controller.setIconText(m_sTitle + " [+] " + CL_String.maxDigits("" + (((float)(CL_CopyRestore.getCount()*100)/m_lCount)), 3) + "%");
				m_controller.getProgressDlg().setCurrent((int)(((float)(CL_CopyRestore.getCount()*100)/m_lCount)));
			}
			else
			{
				m_controller.setIconText(m_sTitle + " [+] 0%");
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
	 * Returns only after run has set m_isRunning to false.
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
