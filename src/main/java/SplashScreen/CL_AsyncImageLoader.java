package SplashScreen;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Loads the splash image on its own thread, then sizes and repaints the splash screen.
 */
public class CL_AsyncImageLoader extends Thread {
	private CL_SplashScreen m_frame = null;
	private String m_sPath = null;

	public CL_AsyncImageLoader(CL_SplashScreen _frame, String _sPath) {
		m_frame = _frame;
		m_sPath = _sPath;
	}

	public void run() {
		// ImageIcon waits until the image is loaded; a missing file gives a width of -1 and
		// leaves the splash blank.
		Image image = new ImageIcon(m_sPath).getImage();
		if (image.getWidth(null) > 0) {
			// The image is stored before the splash is sized and repainted, so that repaint finds
			// it.
			CL_SplashScreen.splashImage = image;
			CL_SplashScreen.imageLoaded = true;
			m_frame.positionAtCenter(image.getWidth(null), image.getHeight(null));
			m_frame.repaint();
		}
	}
}
