package Upgrade;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Download of a file over HTTP.
 */
public class CL_HTTPGetFile {

	/**
	 * Downloads _sUrl into _sPath.
	 * @return true when the whole file arrived; false on any failure, with no file left behind.
	 */
	public static boolean getFile(String _sUrl, String _sPath) {
		return getFile(_sUrl, _sPath, null);
	}

	/**
	 * The same, calling _progress with the bytes read so far and the length (-1 when unknown).
	 */
	static boolean getFile(String _sUrl, String _sPath, Progress _progress) {
		File file = new File(_sPath);
		try {
			URLConnection con = new URL(_sUrl).openConnection();
			// Returns before the file is opened, so a refused request writes nothing.
			if (con instanceof HttpURLConnection && ((HttpURLConnection) con).getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long lLength = con.getContentLengthLong();
			long lRead = 0;
			try (InputStream in = con.getInputStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
				byte[] buffer = new byte[8192];
				int n;
				// read gives -1 at the end; with a non-empty buffer it never gives 0.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					lRead += n;
					if (_progress != null) _progress.update(lRead, lLength);
				}
			}
			// Checked after the streams are closed, so that the file can be deleted. An unknown
			// length of -1 cannot be checked, and any amount read then counts as whole.
			if (lLength >= 0 && lRead != lLength) {
				file.delete();
				return false;
			}
			return true;
		} catch (Exception e) {
			file.delete();
			return false;
		}
	}

	interface Progress {
		void update(long _lRead, long _lLength);
	}
}
