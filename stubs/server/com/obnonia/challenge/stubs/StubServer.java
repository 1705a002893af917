package com.obnonia.challenge.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for every outside server the app talks to: its own backend API (the basic-auth
 * /api and /apiv2 family and the plain family under /customers, /products, /orders, /enrollments,
 * /recipes, /charities, /utilities), the payments calls (/payments/..., /Customers/{id}/IsChallenge),
 * the public ip lookup (/ip2c.php), the Kaltura upload API (/api_v3/...) and the Kaltura CDN
 * (/p/...). One local HTTP server on com.sun.net.httpserver serves them all; its state is kept in
 * memory, seeded from stubs/seed.json (or the file named by the system property
 * challenge.stubseed).
 */
public class StubServer {

	/**
	 * The app-level placeholder credentials of the /api and /apiv2 family.
	 */
	static final String API_USER = "YOUR_API_USER";
	static final String API_PASSWORD = "YOUR_API_PASSWORD";

	/**
	 * An answer of the backend's error form: HTTP status plus the app code.
	 */
	static class ApiError extends RuntimeException {
		final int httpStatus;
		final int appCode;
		final List<String> statusMessages = new ArrayList<String>();

		ApiError(int httpStatus, int appCode, String message) {
			super(message);
			this.httpStatus = httpStatus;
			this.appCode = appCode;
			statusMessages.add(message);
		}
	}

	/**
	 * A reply: status, content type and bytes.
	 */
	static class Reply {
		final int status;
		final String type;
		final byte[] data;

		Reply(int status, String type, byte[] data) {
			this.status = status;
			this.type = type;
			this.data = data;
		}

		static Reply json(Object value) {
			return json(200, value);
		}

		static Reply json(int status, Object value) {
			return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
		}

		static Reply text(String type, String text) {
			return new Reply(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final File seed;
	private Store store;
	private Backend backend;
	private Shop shop;
	private Kaltura kaltura;

	private StubServer(int port, File seed) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		this.seed = seed;
		reset();
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts a server on 127.0.0.1 (port 0 picks a free port), seeded from stubs/seed.json.
	 */
	public static StubServer start(int port) {
		try {
			return new StubServer(port, new File(System.getProperty("challenge.stubseed", "stubs/seed.json")));
		} catch (IOException e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/**
	 * The address to give the app's host settings, e.g. http://127.0.0.1:8080.
	 */
	public String url() {
		return store.baseUrl;
	}

	/**
	 * Drops every change and starts again from the seed, on the same address.
	 */
	public synchronized void reset() throws IOException {
		store = new Store(seed, "http://127.0.0.1:" + server.getAddress().getPort());
		backend = new Backend(store);
		shop = new Shop(store);
		kaltura = new Kaltura(store);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Starts the server on the port given as the first argument (default 8080) and prints its url.
	 */
	public static void main(String[] args) {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(stub.url());
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Call call = new Call(exchange);
			String[] s = call.segments();
			String first = s.length > 0 ? s[0] : "";
			synchronized (this) {
				if (first.equals("api") || first.equals("apiv2")) {
					checkBasicAuth(call);
					reply = backend.handle(call, s);
				} else if (first.equals("api_v3") || first.equals("p")) {
					reply = kaltura.handle(call, s);
				} else {
					reply = shop.handle(call, s);
				}
			}
			if (reply == null) {
				throw new ApiError(404, 404, "No such resource: " + call.method + " " + call.path);
			}
		} catch (ApiError e) {
			reply = Reply.json(e.httpStatus, Json.map("Message", e.getMessage(), "StatusCode", e.appCode,
					"statusCode", List.of(e.appCode), "statusMessage", e.statusMessages));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.json(500, Json.map("Message", "Server error: " + e, "StatusCode", 500,
					"statusCode", List.of(500), "statusMessage", List.of(String.valueOf(e))));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
			exchange.sendResponseHeaders(reply.status, -1);
		} else {
			exchange.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.data);
			}
		}
		exchange.close();
	}

	/**
	 * The /api and /apiv2 family answers only to the app's Basic credentials.
	 */
	private static void checkBasicAuth(Call call) {
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				(API_USER + ":" + API_PASSWORD).getBytes(StandardCharsets.UTF_8));
		String given = call.header("Authorization");
		if (given == null || !given.trim().equals(expected)) {
			throw new ApiError(401, 401, "Authorization has been denied for this request.");
		}
	}
}
