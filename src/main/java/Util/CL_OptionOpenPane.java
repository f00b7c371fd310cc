package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Open dialogs for a folder, or for a file or a folder.
 */
public class CL_OptionOpenPane
{
	public static File showOpenDialogDirectory(Component _parent, JFileChooser _chooser, String _title, String _approve, File _current)
	{
		return show(_parent, _chooser, _title, _approve, _current, JFileChooser.DIRECTORIES_ONLY);
	}

	public static File showOpenDialogFileOrDirectory(Component _parent, JFileChooser _chooser, String _title, String _approve, File _current)
	{
		return show(_parent, _chooser, _title, _approve, _current, JFileChooser.FILES_AND_DIRECTORIES);
	}

	/**
	 * Shows the chooser at _current with the title and approve text given.
	 * @return the chosen file, or null when cancelled.
	 */
	static File show(Component _parent, JFileChooser _chooser, String _title, String _approve, File _current, int _mode)
	{
		// Set on every call, because the same chooser may have been used for the other kind of
		// dialog.
		_chooser.setFileSelectionMode(_mode);
		_chooser.setDialogTitle(_title);
		// Both are set so that the chooser opens at _current with it preselected; a null _current
		// opens the user's default folder.
		_chooser.setCurrentDirectory(_current);
		_chooser.setSelectedFile(_current);
		if (_chooser.showDialog(_parent, _approve) == JFileChooser.APPROVE_OPTION)
			return _chooser.getSelectedFile();
		return null;
	}
}
