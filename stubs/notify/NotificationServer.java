/*
 * Serves notification entries on the loopback address only: each request re-reads the file, looks
 * up the first package parameter of the raw query after URL-decoding it, and returns that object,
 * or an empty 404.
 */
package notify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the notification server notify.example (not here). It answers
 * GET /cgi-bin/slotmachine_notification.py?package=..&version=..&channel=.. with that package's
 * entry of a JSON file, {"package": {"version": .., "contents": [..]}, ..}, read anew for each
 * request, and 404 for a package that the file lacks.
 * Run: NotificationServer FILE [PORT], port 80 by default.
 */
public final class NotificationServer {
	private static final Pattern PACKAGE = Pattern.compile("(?:^|&)package=([^&]*)");

	public static HttpServer start(Path file, int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/cgi-bin/slotmachine_notification.py", exchange -> answer(exchange, file));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path file) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Matcher matcher = PACKAGE.matcher(query == null ? "" : query);
		JSONObject entry = null;
		try {
			JSONObject all = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			if (matcher.find()) {
				entry = all.optJSONObject(URLDecoder.decode(matcher.group(1), "UTF-8"));
			}
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage());
		}
		byte[] body = entry == null ? new byte[0] : entry.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(entry == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(Paths.get(args[0]), port);
		System.out.println("notification server: " + args[0] + " on port " + port);
	}
}
