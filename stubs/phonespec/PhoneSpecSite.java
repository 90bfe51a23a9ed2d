/*
 * Stand-in for the phone-spec web site (www.gsmarena.com) on which RequestTask looks a phone's
 * screen density up; no machine here reaches that site. It serves the phones of phones.tsv beside
 * it on 127.0.0.1 port 80, where stubs/hosts points the site's name, in the shape RequestTask
 * parses: a search answers the phone's page for one match, or a list of links for several.
 */
package phonespec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneSpecSite {

	private final List<String[]> phones = new ArrayList<String[]>(); // page, full name, ppi
	private final HttpServer server;

	public PhoneSpecSite() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/phonespec/phones.tsv"))) {
			if (!line.startsWith("#")) phones.add(line.split("\t"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = null;
		if (path.equals("/results.php3")) {
			List<String[]> found = search(exchange.getRequestURI().getRawQuery());
			if (found.size() == 1) body = page(found.get(0));
			else if (found.isEmpty()) body = "<p>No phone matches your search.</p>";
			else {
				StringBuilder list = new StringBuilder("<p>Your search returned " + found.size() + " results</p><ul>");
				for (String[] phone : found) list.append("<li><a href=\"").append(phone[0]).append(".php\" title=\"").append(phone[1]).append("\">").append(phone[1]).append("</a></li>");
				body = list.append("</ul>").toString();
			}
		} else {
			for (String[] phone : phones) {
				if (path.equals("/" + phone[0] + ".php")) body = page(phone);
			}
		}
		byte[] bytes = (body == null ? "Not found" : "<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// A phone matches when each word of sName occurs in its full name, whatever the case.
	private List<String[]> search(String query) {
		String words = "";
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("sName=")) words = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
		}
		List<String[]> found = new ArrayList<String[]>();
		for (String[] phone : phones) {
			boolean matches = true;
			for (String word : words.trim().split("\\s+")) {
				matches &= phone[1].toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
			}
			if (matches) found.add(phone);
		}
		return found;
	}

	private static String page(String[] phone) {
		return "<h1>" + phone[1] + "</h1><p>Display: ~" + phone[2] + " ppi pixel density</p>";
	}
}
