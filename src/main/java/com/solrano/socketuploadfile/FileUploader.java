package com.solrano.socketuploadfile;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;

/** Sends a file to the upload server on the given executor and reports to the listener. */
public class FileUploader {
	static final String UPLOAD_URL = "http://wap.portal.example/waplogin/api/upload.aspx";

	private final UploadListener listener;
	private final ExecutorService executor;

	private FileUploader(UploadListener listener, ExecutorService executor) {
		this.listener = listener;
		this.executor = executor;
	}

	public static FileUploader create(Context context, UploadListener listener, ExecutorService executor) {
		return new FileUploader(listener, executor);
	}

	public void upload(final File file, final String title, final int type, final int userId) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				UploadResult result;
				try {
					String query = "?userid=" + userId + "&type=" + type + "&title=" + URLEncoder.encode(title, "UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL + query).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					OutputStream out = conn.getOutputStream();
					InputStream in = new FileInputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
					InputStream reply = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					for (int n; (n = reply.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					reply.close();
					result = new Gson().fromJson(body.toString("UTF-8"), UploadResult.class);
				} catch (Exception e) {
					result = new UploadResult();
					result.isok = -1;
					result.msg = String.valueOf(e.getMessage());
				}
				listener.onUploadResult(result);
			}
		});
	}
}
