/*
 * Deletes a backup's destination folder tree while a CL_EvalDeleteThread shows progress from the
 * number of files tried here. del builds the path destination/name, starts the thread, runs delete
 * and stops the thread before returning. delete works depth first: it removes the files, then
 * their folder. Every step returns false once CL_Save.STOP or CL_Restore.STOP is set.
 */
package Util;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Backups.CL_Restore;
import Backups.CL_Save;

import Bean.CL_BeanBackup;

import java.io.File;

public class CL_Delete
{
    /**
     * Progress thread of the latest del call.
     */
    private static CL_EvalDeleteThread edt = null; 

	/**
	 * Files tried since the last resetCount; CL_EvalDeleteThread reads this as its numerator.
	 */
	private static long m_lCount = 0;
	private static long m_lLenght = 0;
	
	public static void resetCount()
	{
		m_lCount = 0;
		m_lLenght = 0;
	}
	
	public static long getCount()
	{
		return m_lCount; 
	}
	
	public static long getLenght()
	{
		return m_lLenght; 
	}
	
	public static boolean del(CL_Controller _controller, CL_BeanBackup _bb)
	{
		boolean ok = false;
		edt = new CL_EvalDeleteThread(_controller, _bb, CL_Translations.translateByID(76, CL_Application.m_sLang) + " : " + _bb.getName());
		edt.startThread();
		ok = delete(new File(_bb.getDestination() + File.separator + _bb.getName()));
		edt.stopThread();
		return ok;
	}

	public static boolean delete(File _d)
	{
		boolean bOK = true;
		if(CL_Save.STOP)
			return false;
		if(CL_Restore.STOP)
			return false;

		// A path that is already gone counts as success.
		if(!_d.exists()) return bOK;

		if(_d.isDirectory())
		{
			File childs[] = _d.listFiles();
			// The recursion continues after a failure. Writing "&& bOK" last makes the delete call
			// run even when bOK is already false. A folder that cannot be listed (null) keeps its
			// entries, so its own delete below fails.
			if (childs != null)
			for (int i = 0; i < childs.length; i++)
				if(!childs[i].isHidden())
					bOK = delete(childs[i]) && bOK;
			bOK = onDirectoryDelete(_d) && bOK;
		}
		else
			bOK = onFileDelete(_d) && bOK;
		return bOK;
	}
	
	public static boolean onDirectoryDelete(File _d)
	{
		if(CL_Save.STOP)
			return false;
		if(CL_Restore.STOP)
			return false;
		
		int i = 0;
		// Retries up to 10 times with a 10 ms pause, so a folder still present after about 100 ms
		// gives false. The result is whether the path is gone, not what File.delete returned.
		while(_d.exists() && (i < 10))
		{
			i++;
			_d.delete();
			try {Thread.sleep(10);} catch (InterruptedException ee) {};
			Thread.yield();
		}
		return !_d.exists();
	}

	public static boolean onFileDelete(File _d)
	{
		if(CL_Save.STOP)
			return false;
		if(CL_Restore.STOP)
			return false;
		
		int i = 0;
		while(_d.exists()&& (i < 10))
		{
			i++;
			_d.delete();
			try {Thread.sleep(10);} catch (InterruptedException ee) {};
			Thread.yield();
		}
		// Counted whether or not the file was removed, so progress reflects files tried.
		m_lCount++;
		return !_d.exists();
	}
}
