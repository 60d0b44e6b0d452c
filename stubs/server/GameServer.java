// Stand-in for the game's servers, which can't be had here: the upload server (upload link, photo
// upload), the blog (most recent post) and the game server (player updates, commands), as one small
// in-process HTTP server on 127.0.0.1:80. stubs/hosts points the code's server names at it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;

public class GameServer {
	public static final String UPLOAD_ADDRESS = "http://1.upload-server.example/upload";

	private static HttpServer server;
	private static byte[] mostRecent;
	/** gameID to playerID to that player's form fields */
	private static final Map<String, Map<String, Map<String, String>>> games = new HashMap<>();

	/** Starts the server unless it runs already. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", GameServer::handle);
			server.start();
		}
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean post = exchange.getRequestMethod().equals("POST");
		byte[] body = exchange.getRequestBody().readAllBytes();
		try {
			if (!post && path.equals("/upload_link")) {
				reply(exchange, 200, UPLOAD_ADDRESS.getBytes(StandardCharsets.UTF_8));
			} else if (post && path.equals("/upload")) {
				FileItemIterator parts = new FileUpload().getItemIterator(context(exchange, body));
				while (parts.hasNext()) {
					FileItemStream part = parts.next();
					if (part.getFieldName().equals("photo")) {
						mostRecent = part.openStream().readAllBytes();
					}
				}
				reply(exchange, 200, new byte[0]);
			} else if (!post && path.equals("/most_recent") && mostRecent != null) {
				exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
				reply(exchange, 200, mostRecent);
			} else if (post) {
				String gameID = form(exchange.getRequestURI().getRawQuery()).get("gameID");
				Map<String, Map<String, String>> players = games.computeIfAbsent(gameID, id -> new LinkedHashMap<>());
				Map<String, String> fields = form(new String(body, StandardCharsets.UTF_8));
				if (path.equals("/update")) {
					players.put(fields.get("playerID"), fields);
					reply(exchange, 200, new byte[0]);
				} else if (fields.containsKey("command")) {
					StringBuilder out = new StringBuilder();
					for (Map<String, String> player : players.values()) {
						out.append(String.join(",", player.get("playerID"), player.get("team"),
								player.get("latitude"), player.get("longitude"))).append('\n');
					}
					reply(exchange, 200, out.toString().getBytes(StandardCharsets.UTF_8));
				} else {
					reply(exchange, 400, new byte[0]);
				}
			} else {
				reply(exchange, 404, new byte[0]);
			}
		} catch (Exception e) {
			reply(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] nameValue = pair.split("=", 2);
				fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static RequestContext context(HttpExchange exchange, byte[] body) {
		return new RequestContext() {
			public String getCharacterEncoding() {
				return "UTF-8";
			}

			public String getContentType() {
				return exchange.getRequestHeaders().getFirst("Content-Type");
			}

			public int getContentLength() {
				return body.length;
			}

			public InputStream getInputStream() {
				return new ByteArrayInputStream(body);
			}
		};
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
