/*
 * Reports unzip progress once a second, marked "[U]", in the icon text and the progress dialog.
 * There is no count taken ahead: both the total and the progress come from CL_UnZip, whose getSize
 * and getCount are read on each tick after run has called CL_UnZip.reset. startThread waits for
 * any earlier instance; stopThread clears the flag and waits for run to end.
 */
package Util;

import Application.Controller.CL_Controller;

import Backups.CL_Restore;
import Backups.CL_Save;

import Bean.CL_BeanBackup;

public class CL_EvalUnzipThread extends Thread
{
	private CL_Controller m_controller = null;
	private volatile boolean m_isAlive = false;
	/**
	 * Static, so it is shared by every instance of this class.
	 */
	private static volatile boolean m_isRunning = false;
	private String m_sTitle = null;

	public CL_EvalUnzipThread(CL_Controller _controller, CL_BeanBackup _bb, String _sTitle)
	{
		super();
		m_controller = _controller;
		m_sTitle = _sTitle;
	}

	public void run()
	{
		CL_UnZip.reset();
		m_isRunning = true;
		while(m_isAlive && !CL_Save.STOP && !CL_Restore.STOP)
		{
			m_isRunning = true;
			// Until CL_UnZip reports a size above 0, the display stays at 0% instead of dividing
			// by zero.
			if(CL_UnZip.getSize() > 0)
			{
				m_controller.setIconText(m_sTitle + " [U] " + CL_String.maxDigits("" + (((float)(CL_UnZip.getCount()*100)/CL_UnZip.getSize())), 3) + "%");
				// E.g. 512 done of a size of 2048 gives 25.0 in the text and 25 in the dialog.
				m_controller.getProgressDlg().setCurrent((int)(100.0f*CL_UnZip.getCount()/CL_UnZip.getSize()));
			}
			else
			{
				m_controller.setIconText(m_sTitle + " [U] 0%");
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
