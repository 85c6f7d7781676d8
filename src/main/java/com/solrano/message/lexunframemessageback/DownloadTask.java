/*
 * Downloads the file of a received message on ChatroomService's thread and records progress in the
 * message's own fields. For a private message it sets keep3 to 1 and streams the address in keep1
 * into a type folder under the chat storage. On success it stores the path, the byte count and
 * state 2; on error it restores the address with state -1. Each change is saved through MessageDao
 * and announced. For a room voice it uses the attachment's uploadstate and localpath instead,
 * saves with ChatMessageDao and, on success, posts done to the main thread.
 */
package com.solrano.message.lexunframemessageback;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solrano.common.util.NameGenerator;
import com.solrano.message.face.Constants;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.util.FileOps;
import com.solrano.message.util.MessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取回收到的消息的文件（ChatroomService 中运行）：keep1 为文件的地址，传输中 keep3 为 1；取回后 keep1 为
 * 本地路径（聊天文件目录下按类型分的子目录），keep2 为字节数，keep3 为 2；失败时 keep3 为 -1，keep1 仍是
 * 地址，可再取。每次改动都经 ServiceController2 告诉监听。
 */
public class DownloadTask implements Runnable {
	private final Context context;
	private final MessageBean bean;
	private final ServiceController2 controller;

	public DownloadTask(Context context, MessageBean bean) {
		this.context = context;
		this.bean = bean;
		this.controller = ServiceController2.getInstance(context);
	}

	/** 聊天室的一段语音（content 为地址）：取回后 localpath 为本地路径，uploadstate 2（失败时 3） */
	private com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach attach;

	public DownloadTask(Context context, com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach attach) {
		this(context, new MessageBean());
		this.attach = attach;
		// A room item's rid is -|itemno| - 1, which puts its key below zero: itemno 5 gives -6,
		// and itemno 0 gives -1.
		bean.rid = Long.valueOf(-Math.abs(attach.itemno.longValue()) - 1);
		bean.msgtype = attach.msgtype;
		bean.keep1 = attach.content;
		bean.content = attach.content;
	}

	/** 聊天室的一个文件取回后（在主线程上）再做的事 */
	private Runnable done;

	public DownloadTask(Context context, com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach attach, Runnable done) {
		this(context, attach);
		this.done = done;
	}

	/** 这条消息的 rid */
	public int getRid() {
		// Narrowed to int for ChatroomService's id set, so only the low 32 bits of the rid take
		// part.
		return bean.rid.intValue();
	}

	@Override
	public void run() {
		if (attach != null) {
			runRoom();
			return;
		}
		String url = bean.keep1;
		MessageDao dao = new MessageDao(context);
		// Before the transfer the size is reset to 0 and keep3 is set to 1, then the row is saved
		// and announced so listeners can show it downloading.
		bean.keep2 = "0";
		bean.keep3 = "1";
		dao.update(bean);
		controller.notifyChanged(bean);
		File file = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 falls into the failure branch, just like a network error.
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			File dir = new File(MessageUtils.getStorageDir(context), folder(bean.msgtype));
			dir.mkdirs();
			file = new File(dir, name(url));
			long length = 0;
			InputStream in = conn.getInputStream();
			OutputStream out;
			// If the file cannot be opened, the stream and connection are closed before the error
			// reaches the catch below.
			try {
				out = new FileOutputStream(file);
			} catch (IOException e) {
				in.close();
				conn.disconnect();
				throw e;
			}
			try {
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks, and length counts the bytes written; for example, reads
				// of 8192, 8192 and 100 bytes store 16484.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					length += n;
				}
			} finally {
				out.close();
				in.close();
			}
			bean.keep1 = file.getAbsolutePath();
			bean.keep2 = String.valueOf(length);
			bean.keep3 = "2";
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is deleted, and keep1 gets the address back so the download
			// can be started again; keep2 stays "0".
			if (file != null) {
				file.delete();
			}
			bean.keep1 = url;
			bean.keep3 = "-1";
		}
		dao.update(bean);
		controller.notifyChanged(bean);
	}

	/** 聊天室的一段语音：取回到语音目录，结果存入 ChatMessageDao */
	private void runRoom() {
		com.solrano.message.lexunframemessageback.dao.ChatMessageDao dao = new com.solrano.message.lexunframemessageback.dao.ChatMessageDao(context);
		attach.uploadstate = 1;
		dao.update(attach);
		controller.notifyRoomMessage(attach);
		// A stored path takes precedence over content as the download address.
		String url = TextUtils.isEmpty(attach.path) ? attach.content : attach.path;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			File dir = new File(MessageUtils.getStorageDir(context), folder(attach.msgtype));
			dir.mkdirs();
			File file = new File(dir, name(url));
			InputStream in = conn.getInputStream();
			OutputStream out;
			try {
				out = new FileOutputStream(file);
			} catch (IOException e) {
				in.close();
				conn.disconnect();
				throw e;
			}
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			attach.localpath = file.getAbsolutePath();
			// Here the size is read from the file on disk rather than counted during the copy.
			attach.uploadsize = (int) file.length();
			attach.uploadstate = 2;
		} catch (Exception e) {
			attach.uploadstate = 3;
		}
		dao.update(attach);
		controller.notifyRoomMessage(attach);
		// done runs only after success and is posted to the main looper, because this method runs
		// on the worker thread.
		if (done != null && attach.uploadstate == 2) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(done);
		}
	}

	/**
	 * Message types map to folders: 2 to voice, 3 and 5 to image, 4 to video, and any other type
	 * to the general file folder.
	 */
	private static String folder(int msgtype) {
		switch (msgtype) {
		case 2:
			return Constants.voiceDir;
		case 3:
		case 5:
			return Constants.imageDir;
		case 4:
			return Constants.videoDir;
		default:
			return Constants.fileDir;
		}
	}

	/** 文件消息用消息里的文件名，其余的用新名字加地址的扩展名 */
	private String name(String url) {
		// The first part MessageSplitter gives for the ||| separator is used as the given name,
		// with slashes and backslashes replaced by underscores so it stays inside the folder.
		String given = new MessageSplitter().split(bean.content, "\\|\\|\\|").first.replaceAll("[/\\\\]", "_");
		// Only type 10 keeps the given name, behind a fresh prefix. An empty name, or one starting
		// with a dot, falls through to a fresh name joined by a dot to the extension of the
		// address's path.
		if (bean.msgtype == 10 && !TextUtils.isEmpty(given) && !given.startsWith(".")) {
			return NameGenerator.newName() + "_" + given;
		}
		String extension = FileOps.getExtension(Uri.parse(url).getPath());
		return NameGenerator.newName() + (TextUtils.isEmpty(extension) ? "" : "." + extension);
	}
}
