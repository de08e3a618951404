/*
 * Stand-in for every server the app calls: the *.example hosts (account, course, score, green
 * image, push, coupon, map request and certification services, the web pages), Google's elevation
 * API on maps.google.com, its static hole maps on maps.googleapis.com and the XML REST service on
 * api.example:9010. One small server on the JDK
 * alone, on ports 80, 443 (TLS, stubs/server/keystore.p12) and 9010 of the address that the hosts
 * file (-Djdk.net.hosts.file, stubs/hosts) gives those names. Answers are computed by Golf from
 * stubs/server/data and from what was uploaded since the start.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class StubServer {
	static final String DIR = "stubs/server/";
	private static boolean started;
	private static Golf golf;

	private StubServer() {
	}

	/** Starts the server once; a port already bound by a start under another class loader counts as running. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			InetAddress address = hostsAddress();
			golf = new Golf(Paths.get(DIR, "data"));
			serve(HttpServer.create(), address, 80, StubServer::web);
			HttpsServer https = HttpsServer.create();
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			serve(https, address, 443, StubServer::web);
			serve(HttpServer.create(), address, 9010, StubServer::rest);
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("replacement server did not start: " + e, e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("replacement server up on " + hostsAddressText() + " ports 80, 443, 9010");
		Thread.currentThread().join();
	}

	private static void serve(HttpServer server, InetAddress address, int port, HttpHandler handler) throws IOException {
		try {
			server.bind(new InetSocketAddress(address, port), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", handler);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server-" + port);
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** The address of the first mapping in the hosts file that the JVM resolves names with. */
	private static InetAddress hostsAddress() throws IOException {
		return InetAddress.getByName(hostsAddressText());
	}

	private static String hostsAddressText() {
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#"))
					return line.split("\\s+")[0];
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("no address in the hosts file");
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "changeit".toCharArray());
		// the first TLS provider: under Robolectric that is Conscrypt, with which JSSE's own engine fails
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** Ports 80 and 443: the JSON services, pages, images, uploads and the certification form. */
	private static void web(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				q.putAll(params(new String(body, StandardCharsets.UTF_8)));
			if (path.equals("/maps/api/staticmap")) {
				send(ex, 200, "image/png", golf.staticMap(q));
			} else if (path.startsWith("/images/green/")) {
				byte[] image = golf.image(name);
				send(ex, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
			} else if (name.equals("UoloadGreenImages_file.aspx")) {
				send(ex, 200, "text/plain", golf.uploadGreenImage(type, body));
			} else if (name.equals("certification.php")) {
				send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<certification><resultMsg>"
						+ golf.certified(q.get("uid")) + "</resultMsg></certification>");
			} else if (name.endsWith(".htm") || name.endsWith(".php") || name.isEmpty()) {
				send(ex, 200, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name
						+ "</title></head><body><h1>" + ex.getRequestHeaders().getFirst("Host") + path + "</h1></body></html>");
			} else {
				String answer = golf.answer(path, name, q);
				send(ex, answer == null ? 404 : 200, "application/json", answer == null ? "{\"error\":\"unknown path\"}" : answer);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** Port 9010: POST /lanvazo/get with a request message, answered with a response message. */
	private static void rest(HttpExchange ex) throws IOException {
		Map<String, String> request = new HashMap<String, String>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			NodeList children = root.getElementsByTagName("parameter");
			for (int i = 0; i < children.getLength(); i++) {
				Element e = (Element) children.item(i);
				request.put(e.getAttribute("name"), e.hasAttribute("value") ? e.getAttribute("value") : e.getTextContent());
			}
		} catch (Exception e) {
			send(ex, 400, "text/plain", "not a request message: " + e);
			return;
		}
		if (!ex.getRequestURI().getPath().equals("/lanvazo/get")) {
			send(ex, 404, "text/plain", "unknown path");
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
		for (Map.Entry<String, String> result : golf.tagging(request).entrySet())
			xml.append("<result name=\"").append(result.getKey()).append("\" value=\"").append(xmlText(result.getValue())).append("\"/>");
		send(ex, 200, "text/xml", xml.append("</response>").toString());
	}

	static String xmlText(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null)
			return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				map.put(key, value);
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
