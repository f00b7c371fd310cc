package Util;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Logs.CL_LogSave;

import java.io.File;

public class CL_FilesDelete
{
	private static long m_lCount = 0;
	private static long m_lLenght = 0;
	
	public static void reset()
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
	
	/**
	 * The monitor counts _d, the destination, which is the tree this method walks.
	 */
	public static boolean deleteAll(CL_Controller _controller, File _s, File _d, boolean _isObsoleteFileDelete, boolean _isEmptyDirectoryDelete)
	{
		CL_EvalClearThread edt = new CL_EvalClearThread(_controller, _d, CL_Translations.translateByID(93, CL_Application.m_sLang) + " : " + _d.getName());
		edt.startThread();
		boolean ok = delete(_s, _d, _isObsoleteFileDelete, _isEmptyDirectoryDelete);
		edt.stopThread();
		return ok;
	}

	/**
	 * Walks the destination _d and mirrors each path into the source _s. Destination files with no
	 * source counterpart are removed when _isObsoleteFileDelete is set, and such folders, once
	 * empty, when _isEmptyDirectoryDelete is set.
	 */
	public static boolean delete(File _s, File _d, boolean _isObsoleteFileDelete, boolean _isEmptyDirectoryDelete)
	{
		boolean bOK = true;

		if(_d.isDirectory())
		{
			File childs[] = _d.listFiles();
			// listFiles returns null for a folder that cannot be read, which is left as it is.
			if (childs != null)
			for (int i = 0; i < childs.length; i++)
				if(!childs[i].isHidden())
					bOK = delete(new File(_s.getPath() + File.separator + childs[i].getName()), childs[i], _isObsoleteFileDelete, _isEmptyDirectoryDelete) && bOK;
			// The result is ignored, so a folder that fails to delete never makes the overall
			// result false.
			if(_isEmptyDirectoryDelete)
				onDirectoryDelete(_s, _d);
		}
		else if(_isObsoleteFileDelete)
			bOK = onFileDelete(_s, _d) && bOK;
		return bOK;
	}
	
	public static boolean onDirectoryDelete(File _s, File _d)
	{
		if(!_s.exists() && _d.exists())
		{
			CL_LogSave.write(CL_Translations.translateByID(94, CL_Application.m_sLang) + " " + _d.getPath());
			_d.delete();
		}
		// Returns true when both sides agree, meaning both exist or both are gone. It is false
		// when the destination delete failed, or when the source exists without the destination.
		if( (_s.exists() && _d.exists()) || (!_s.exists() && !_d.exists()) )
			return true;
		return false;
	}

	public static boolean onFileDelete(File _s, File _d)
	{
		// Counted before any check, so every visited file advances progress.
		m_lCount++;
		if(!_s.exists() && _d.exists())
		{
			CL_LogSave.write(CL_Translations.translateByID(95, CL_Application.m_sLang) + " " + _d.getPath());
			_d.delete();
		}
		if( (_s.exists() && _d.exists()) || (!_s.exists() && !_d.exists()) )
			return true;
		return false;
	}
}
