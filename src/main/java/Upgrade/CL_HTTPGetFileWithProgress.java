/*
 * Opens a 400 by 70 window titled with the URL's last path segment, downloads through
 * CL_HTTPGetFile with a callback that moves the bar, then disposes the window on success, failure
 * or exception.
 */
package Upgrade;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * Download of the installer, with its progress shown in a small window.
 */
public class CL_HTTPGetFileWithProgress implements CL_Constants {

	public static boolean getFile(String _sUrl, String _sPath) {
		final JDialog dlg = new JDialog();
		final JProgressBar bar = new JProgressBar(0, 100);
		bar.setStringPainted(true);
		dlg.setTitle(_sUrl.substring(_sUrl.lastIndexOf('/') + 1));
		dlg.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/easybackup.gif"));
		dlg.getContentPane().add(bar);
		dlg.setSize(400, 70);
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
		try {
			return CL_HTTPGetFile.getFile(_sUrl, _sPath, new CL_HTTPGetFile.Progress() {
				public void update(long _lRead, long _lLength) {
					// Multiplied before dividing, so 4096 of 8192 bytes gives 50 rather than 0; an
					// unknown length (-1) or zero makes the bar indeterminate.
					if (_lLength > 0) bar.setValue((int) (_lRead * 100 / _lLength));
					else bar.setIndeterminate(true);
				}
			});
		} finally {
			dlg.dispose();
		}
	}
}
