/*
 * Downloads one URL to savePath plus a file name taken from the URL's last segment, decoded and
 * with any query dropped. The constructor fills the public CDFile, saves it as loading and submits
 * itself to the pool, so building one starts the download. run streams the body and counts
 * downSize, then records DONE, STOP or FAIL and posts the matching message. stopdownload only sets
 * a volatile flag, which the read loop checks between chunks.
 */
package com.solrano.lexundownmanager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.solrano.lexundownmanager.bean.CDFile;
import com.solrano.lexundownmanager.db.CDManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

/**
 * Fetches one file into the save path on the pool it is given; it queues itself when built. The
 * record in CDManager follows its state, and the handler gets a message (obj: this thread) on
 * progress, on the end and on failure or stop.
 */
public class DLoadThread implements Runnable {
	public static final int MSG_PROGRESS = 1;
	public static final int MSG_FINISH = 2;
	public static final int MSG_FAIL = 3;
	public static final int MSG_STOP = 4;
	private static final int TIMEOUT = 60 * 1000;

	public final CDFile file = new CDFile();
	private final Handler handler;
	private final Application app;
	private volatile boolean stop = false;

	public DLoadThread(String savePath, String fileUrl, Context context,
			Handler handler, ExecutorService pool, Application app) {
		this.handler = handler;
		this.app = app;
		// ".../a%20b.apk?v=2" decodes to "a b.apk?v=2", and the lines below cut it to "a b.apk".
		String name = URLDecoder.decode(fileUrl.substring(fileUrl.lastIndexOf('/') + 1));
		int query = name.indexOf('?');
		file.fileUrl = fileUrl;
		file.fileName = query < 0 ? name : name.substring(0, query);
		file.filePath = savePath + file.fileName;
		file.state = CDFile.STATE_LOADING;
		file.thread = this;
		new CDManager().save(app, file);
		// The task is submitted last, after the record is saved, so the worker starts with the
		// file fully set up.
		pool.execute(this);
	}

	public void stopdownload() {
		stop = true;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			File out = new File(file.filePath);
			out.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(file.fileUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length, and the loading list then shows 0%.
			file.fileSize = conn.getContentLengthLong();
			file.downSize = 0;
			InputStream in = conn.getInputStream();
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buffer = new byte[8192];
				long sent = 0;
				// stop is checked before each read, so a stop takes effect after the current
				// chunk.
				for (int n; !stop && (n = in.read(buffer)) > 0;) {
					os.write(buffer, 0, n);
					file.downSize += n;
					// Progress is posted at most once per 64 KB, so a 1 MB file posts about 16
					// messages.
					if (file.downSize - sent >= 64 * 1024) {
						sent = file.downSize;
						send(MSG_PROGRESS);
					}
				}
			} finally {
				os.close();
				in.close();
			}
			// A stop keeps the partial file on disk and records STOP.
			if (stop) {
				end(CDFile.STATE_STOP, MSG_STOP);
			} else {
				// The size becomes the count of bytes actually read, which also replaces -1 when
				// no length was sent.
				file.fileSize = file.downSize;
				end(CDFile.STATE_DONE, MSG_FINISH);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException marks the record FAIL and posts MSG_FAIL.
			end(CDFile.STATE_FAIL, MSG_FAIL);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The state is saved before the message is posted, so the stored record is current when the
	 * handler reacts.
	 */
	private void end(int state, int what) {
		file.state = state;
		new CDManager().save(app, file);
		send(what);
	}

	private void send(int what) {
		if (handler != null) {
			// obj carries this object, and the handler reads file from it.
			handler.obtainMessage(what, this).sendToTarget();
		}
	}
}
