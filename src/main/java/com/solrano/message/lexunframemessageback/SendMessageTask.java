/*
 * Runnable that uploads the file at a MessageBean's keep1 on a private single-thread executor and
 * waits for it. On success the server path goes to ServiceController2.sendUploaded. On failure the
 * bean is marked failed, written back through MessageDao and announced with notifyChanged.
 */
package com.solrano.message.lexunframemessageback;

import android.content.Context;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.socketuploadfile.FileUploader;
import com.solrano.socketuploadfile.UploadListener;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 发出一条带文件的消息（ChatroomService 中运行）：FileUploader 把 keep1 的文件传到上传服务器，成功后
 * 消息带着文件的地址由 ServiceController2 发出（keep3 2）；上传失败时 keep3 为 -1，消息不发。
 */
public class SendMessageTask implements Runnable {
	private final Context context;
	private final MessageBean bean;
	private final ServiceController2 controller;

	public SendMessageTask(Context context, MessageBean bean) {
		this.context = context;
		this.bean = bean;
		// The controller is fetched once at construction and reused in run().
		this.controller = ServiceController2.getInstance(context);
	}

	/** 这条消息的 rid */
	public int getRid() {
		// Narrows the Long id with intValue; a null rid throws here.
		return bean.rid.intValue();
	}

	@Override
	public void run() {
		final UploadResult[] answer = new UploadResult[1];
		// A null keep1 becomes an empty path instead of failing in the File constructor.
		File file = new File(bean.keep1 == null ? "" : bean.keep1);
		ExecutorService upload = Executors.newSingleThreadExecutor();
		FileUploader.create(context, new UploadListener() {
			@Override
			public void onUploadResult(UploadResult result) {
				answer[0] = result;
			}
		}, upload).upload(file, file.getName(), bean.msgtype, bean.userid);
		upload.shutdown();
		try {
			// The wait is capped at two minutes; if no result has arrived by then, the failure
			// branch runs.
			upload.awaitTermination(2, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			// Keeps the interrupt visible to the caller while still finishing the failure
			// bookkeeping below.
			Thread.currentThread().interrupt();
		}
		if (answer[0] != null && answer[0].isok == 1) {
			controller.sendUploaded(bean, answer[0].prevpath);
		} else {
			// keep3 "-1" marks the transfer as failed and sendstate -1 marks the message as
			// failed. The bean is saved before notifyChanged, so listeners see the stored state.
			bean.keep3 = "-1";
			bean.sendstate = -1;
			new MessageDao(context).update(bean);
			controller.notifyChanged(bean);
		}
	}
}
