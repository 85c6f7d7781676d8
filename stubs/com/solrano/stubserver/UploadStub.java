/*
 * Stand-in for the socket upload server (SocketUploader's upload host): on loopback, it reads a
 * header line (JSON: userid, type, title, filename, size) and the file's bytes, keeps the file,
 * serves it back over the stand-in HTTP server, and answers one JSON line with isok and prevpath
 * (the file's address; KEPT maps it to the kept file). An upload of type 100 becomes the user's
 * avatar. start() points the settings socketupload.host/socketupload.port at it.
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UploadStub {
	private static final AtomicInteger COUNT = new AtomicInteger();
	/** The kept files by their address (prevpath). */
	static final Map<String, Path> KEPT = new ConcurrentHashMap<String, Path>();

	private UploadStub() {
	}

	static void start(final StubServer server) throws IOException {
		final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final Path folder = Files.createTempDirectory("uploads");
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket socket = listener.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(server, folder, socket);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		System.setProperty("socketupload.host", listener.getInetAddress().getHostAddress());
		System.setProperty("socketupload.port", String.valueOf(listener.getLocalPort()));
	}

	private static void serve(StubServer server, Path folder, Socket socket) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		try {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1 && b != '\n';) {
				line.write(b);
			}
			Map<?, ?> header = new Gson().fromJson(line.toString("UTF-8"), Map.class);
			long size = header == null || header.get("size") == null ? 0 : ((Number) header.get("size")).longValue();
			if (size <= 0 || size > 10 << 20) {
				answer.put("isok", -1);
				answer.put("msg", "文件为空或过大");
			} else {
				final byte[] data = new byte[(int) size];
				new DataInputStream(in).readFully(data);
				String name = COUNT.incrementAndGet() + "-" + String.valueOf(header.get("filename")).replaceAll("[^\\w.]", "_");
				Files.write(folder.resolve(name), data);
				String path = "/upload/" + name;
				server.route(path, new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						StubServer.send(exchange, 200, "application/octet-stream", data);
					}
				});
				String prevpath = "http://img.portal.example" + path;
				KEPT.put(prevpath, folder.resolve(name));
				Object type = header.get("type");
				Object userid = header.get("userid");
				if (type instanceof Number && ((Number) type).intValue() == 100 && userid instanceof Number) {
					synchronized (LoginStub.class) {
						LoginStub.Account a = LoginStub.ACCOUNTS.get(((Number) userid).intValue());
						if (a != null) {
							a.userface = prevpath;
						}
					}
				}
				answer.put("isok", 1);
				answer.put("prevpath", prevpath);
				answer.put("msg", "");
			}
		} catch (Exception e) {
			answer.put("isok", -1);
			answer.put("msg", String.valueOf(e.getMessage()));
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write((new Gson().toJson(answer) + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
