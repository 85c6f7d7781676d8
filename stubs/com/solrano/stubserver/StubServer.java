/*
 * Stand-in for the app's servers: the code calls fixed hosts (*.example), none of which can be
 * reached here. This is one small HTTP server on loopback; start() points the JVM's proxy setting
 * (http.proxyHost/http.proxyPort) at it, so the app's requests, fixed hosts included, arrive here
 * with their full URL. Each part of the app registers the paths it answers in start().
 */
package com.solrano.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
	private static StubServer running;

	private final HttpServer server;
	private final Map<String, HttpHandler> routes = new ConcurrentHashMap<String, HttpHandler>();

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				HttpHandler route = routes.get(exchange.getRequestURI().getPath().toLowerCase());
				try {
					if (route == null) {
						send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
					} else {
						route.handle(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/** Starts the server once and points the app's requests at it. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			running = new StubServer();
			LoginStub.register(running);
			WallpaperStub.register(running);
			RomStub.register(running);
			AccountStub.register(running);
			UploadStub.start(running);
			RomDetailStub.register(running);
			TopicStub.register(running);
			ForumStub.register(running);
			MessageStub.register(running);
			MessageSocketStub.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.port()));
		return running;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Answers requests for path (any host, case ignored). */
	public void route(String path, HttpHandler handler) {
		routes.put(path.toLowerCase(), handler);
	}

	/** The query's and a form body's parameters. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.contains("x-www-form-urlencoded")) {
				parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			}
		}
		return params;
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void json(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}
}
