/*
 * Keeps one process-wide listener list and opens line-based TCP connections. open connects with a
 * 15-second timeout, sends onOpen to the connection's own listener and then to the shared ones,
 * and starts a daemon reader thread. That thread delivers each line in the same order until end of
 * stream or an I/O error. It then marks the connection closed, closes the socket and sends onClose
 * with the reason.
 */
package com.solrano.message.frame.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 私信服务器的长连接：msg.chat.example:8091（设置 messagesocket.host/messagesocket.port 可指向别处），
 * 每行一个 UTF-8 的 JSON 帧。每个登录的帐号一条连接（open）；addListener 加入的监听收到所有连接的每一行，
 * 连接自己的监听先收到。
 */
public class SocketService {
	public static final String HOST = "msg.chat.example";
	public static final int PORT = 8091;

	private static final SocketService instance = new SocketService();

	/**
	 * Copy-on-write, so reader threads can loop over it while other threads add or remove
	 * listeners.
	 */
	private final List<SocketListener> listeners = new CopyOnWriteArrayList<SocketListener>();

	private SocketService() {
	}

	public static SocketService getInstance() {
		return instance;
	}

	public void addListener(SocketListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(SocketListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 打开一条连接（会阻塞，不要在主线程调用）。连接的行在它自己的读线程上先交给 own，再交给各个监听；
	 * 对方关闭或读失败时 onClose。
	 */
	public Connection open(SocketListener own) throws IOException {
		Socket socket = new Socket();
		// Either system property can override the address. If the connect fails, IOException is
		// thrown before any listener hears of it.
		socket.connect(new InetSocketAddress(System.getProperty("messagesocket.host", HOST),
				Integer.getInteger("messagesocket.port", PORT)), 15000);
		final Connection connection = new Connection(socket, own);
		// onOpen runs before the reader thread starts, so no line reaches a listener ahead of its
		// open.
		dispatchOpen(own);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				connection.read();
			}
		}, "message-socket");
		// A daemon thread, so a blocked read does not keep the process alive.
		reader.setDaemon(true);
		reader.start();
		return connection;
	}

	private void dispatchOpen(SocketListener own) {
		own.onOpen("");
		for (SocketListener listener : listeners) {
			listener.onOpen("");
		}
	}

	/** 一条连接：send 写一行，close 关闭。 */
	public final class Connection {
		private final Socket socket;
		private final SocketListener own;
		private volatile boolean closed;

		Connection(Socket socket, SocketListener own) {
			this.socket = socket;
			this.own = own;
		}

		/** 写一行（行尾的换行由这里加上） */
		public synchronized void send(String line) throws IOException {
			// Synchronized, so lines sent from several threads do not mix within one write.
			OutputStream out = socket.getOutputStream();
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		public boolean isOpen() {
			return !closed;
		}

		public void close() {
			// Set before the socket closes, so isOpen turns false at once. The blocked reader then
			// ends and still sends onClose.
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		void read() {
			String reason = "closed";
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					own.onMessage(line);
					for (SocketListener listener : listeners) {
						listener.onMessage(line);
					}
				}
			} catch (IOException e) {
				reason = String.valueOf(e.getMessage());
			}
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			own.onClose(reason);
			for (SocketListener listener : listeners) {
				listener.onClose(reason);
			}
		}
	}
}
