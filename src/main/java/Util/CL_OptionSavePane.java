/*
 * Shows the chooser through CL_OptionOpenPane.show in folder-only mode with the title and approve
 * text given, returning the chosen folder or null on cancel.
 */
package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Save dialog for a folder.
 */
public class CL_OptionSavePane
{
	public static File showSaveDialogDirectory(Component _parent, JFileChooser _chooser, String _title, String _approve, File _current)
	{
		return CL_OptionOpenPane.show(_parent, _chooser, _title, _approve, _current, JFileChooser.DIRECTORIES_ONLY);
	}
}
