/*
 * Runs the automatic upgrade check against a local HTTP server that answers every path and is
 * reached through the JVM's HTTP proxy port. Each test sets the version to serve and runs the
 * check, then inspects the messages shown, the URLs requested, the downloaded file, the stored
 * version and the exit count.
 */
package Jobs;

import static org.junit.Assert.*;

import Application.Model.CL_Parameters;
import Upgrade.CL_AutomaticUpgradeThread;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Last version, against a local server that the JVM's HTTP proxy settings point at. */
public class UpgradeTest extends AppTestBase {

	static HttpServer server;
	static volatile String version;
	static final List<String> requested = new ArrayList<String>();

	@BeforeClass
	public static void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String url = exchange.getRequestURI().toString();
			requested.add(url);
			// The version file gets the current version plus a newline; any other path gets the
			// body "installer".
			byte[] body = (url.endsWith("easybackup.txt") ? version + "\n" : "installer").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	static void lastVersion() throws Exception {
		requested.clear();
		messages.clear();
		new CL_AutomaticUpgradeThread(false).join(30000);
	}

	@Test
	public void higherVersionDownloadsTheInstaller() throws Exception {
		version = "2019.2.0";
		answers.add(0);
		int before = exits;
		lastVersion();
		assertEquals(text(111), messages.get(0));
		// The first request is the version file and the second is the installer.
		assertEquals("http://www.vendor-downloads.example/downloads/java_easybackup_install.jar", requested.get(1));
		assertEquals("installer", read(new File(home, "Upgrade/java_easybackup_install.jar")));
		assertEquals("2019.2.0", CL_Parameters.get("AUTOMATICVERSION"));
		// The installer is handed to the desktop and the program ends.
		assertEquals(before + 1, exits);
	}

	@Test
	public void equalVersionIsUpToDate() throws Exception {
		version = "2018.11.1";
		lastVersion();
		assertEquals(text(113), messages.get(0));
		// An equal version fetches only the version file and nothing more.
		assertEquals(1, requested.size());
	}

	@Test
	public void unreachableServerDoesNothing() throws Exception {
		System.setProperty("http.proxyPort", "9");
		try {
			lastVersion();
			assertTrue(messages.isEmpty());
		} finally {
			// This runs in finally so later tests reach the server again even when an assertion
			// fails.
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		}
	}
}
