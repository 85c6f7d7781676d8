package com.solrano.socketuploadfile;

import com.google.gson.Gson;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one file to the upload server over a socket: a header line (JSON: userid, type, title,
 * filename, size), the file's bytes, then the server's answer line (JSON: isok, prevpath, msg).
 * The server is the upload host unless the settings socketupload.host/socketupload.port name
 * another.
 */
public class SocketUploader implements Runnable {
	public static final String HOST = "upload.portal.example";
	public static final int PORT = 8090;

	private static final AtomicInteger running = new AtomicInteger();

	private final File file;
	private final String title;
	private final int type;
	private final int userId;
	private final UploadListener listener;

	SocketUploader(File file, String title, int type, int userId, UploadListener listener) {
		this.file = file;
		this.title = title;
		this.type = type;
		this.userId = userId;
		this.listener = listener;
	}

	/** Whether an upload is under way. */
	public static boolean isRunning() {
		return running.get() > 0;
	}

	@Override
	public void run() {
		running.incrementAndGet();
		UploadResult result;
		try {
			result = send();
			if (result == null) {
				result = new UploadResult();
				result.isok = -1;
			}
		} catch (Exception e) {
			result = new UploadResult();
			result.isok = -1;
			result.msg = String.valueOf(e.getMessage());
		} finally {
			running.decrementAndGet();
		}
		// uploadstate 2 is a finished upload; any other answer is a failure.
		result.uploadstate = result.isok == 1 ? 2 : -1;
		if (result.isok != 1) {
			result.isok = -1;
		}
		listener.onUploadResult(result);
	}

	private UploadResult send() throws Exception {
		Socket socket = new Socket(System.getProperty("socketupload.host", HOST),
				Integer.getInteger("socketupload.port", PORT));
		try {
			socket.setSoTimeout(15000);
			Map<String, Object> header = new LinkedHashMap<String, Object>();
			header.put("userid", userId);
			header.put("type", type);
			header.put("title", title);
			header.put("filename", file.getName());
			header.put("size", file.length());
			OutputStream out = socket.getOutputStream();
			out.write((new Gson().toJson(header) + "\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.flush();
			BufferedReader reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			return new Gson().fromJson(reply.readLine(), UploadResult.class);
		} finally {
			socket.close();
		}
	}
}
