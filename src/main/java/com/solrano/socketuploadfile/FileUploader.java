package com.solrano.socketuploadfile;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;

/** Uploads a file through SocketUploader on the given executor and reports to the listener. */
public class FileUploader {
	private final UploadListener listener;
	private final ExecutorService executor;

	private FileUploader(UploadListener listener, ExecutorService executor) {
		this.listener = listener;
		this.executor = executor;
	}

	public static FileUploader create(Context context, UploadListener listener, ExecutorService executor) {
		return new FileUploader(listener, executor);
	}

	public static FileUploader getInstance(Context context, UploadListener listener, ExecutorService executor) {
		return create(context, listener, executor);
	}

	/** type 100 is the user's avatar. */
	public void upload(File file, String title, int type, int userId) {
		executor.execute(new SocketUploader(file, title, type, userId, listener));
	}
}
