/*
 * Stand-in for the update, download and licence servers, which cannot be had here.
 *
 * It serves the files of a folder, by request path, to HTTP requests for the update and download
 * hosts that the program names, and refuses every request for the licence server hosts with
 * HTTP 403. It holds no answers of its own: the version file and the installer it serves are
 * whatever is put in its folder (UPGRADE/easybackup.txt, downloads/java_easybackup_install.jar).
 *
 * Run:   java stubs/UpdateServer.java <folder> <port>
 * Point the program at it with the JVM's own proxy settings:
 *        java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> -jar backup.jar ...
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	static final String[] SERVED = { "www.vendor-updates.example", "www.vendor-downloads.example" };
	static final String[] REFUSED = { "www.licence-server.example", "www.app-vendor-ip.example" };

	public static void main(String[] args) throws Exception {
		File root = new File(args[0]).getCanonicalFile();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> answer(exchange, root));
		server.start();
		System.out.println("Serving " + root + " on 127.0.0.1:" + args[1]);
	}

	static void answer(HttpExchange exchange, File root) throws java.io.IOException {
		String host = exchange.getRequestURI().getHost();
		if (host == null) host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "");
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		int status = 404;
		byte[] body = new byte[0];
		if (java.util.Arrays.asList(REFUSED).contains(host)) {
			status = 403;
		} else if (java.util.Arrays.asList(SERVED).contains(host) && file.toPath().startsWith(root.toPath()) && file.isFile()) {
			status = 200;
			body = Files.readAllBytes(file.toPath());
		}
		System.out.println(status + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
