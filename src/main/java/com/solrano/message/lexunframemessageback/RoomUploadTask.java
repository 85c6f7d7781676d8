/*
 * Runnable that uploads one chatroom message's file and then reports the outcome through
 * ServiceController2. The upload runs on its own single-thread executor and this thread waits for
 * it, so run() finishes only after the result is known or the wait gives up.
 */
package com.solrano.message.lexunframemessageback;

import android.content.Context;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.socketuploadfile.FileUploader;
import com.solrano.socketuploadfile.UploadListener;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 聊天室一条带文件的消息的上传（ChatroomService 中运行）：FileUploader 把 localpath 的文件传上去，成功后
 * ServiceController2.sendRoomUploaded 带着地址发出房间消息；失败时 roomUploadFailed（可重发）。
 */
public class RoomUploadTask implements Runnable {
	private final Context context;
	private final ChatroomMsgBeanAttach bean;

	public RoomUploadTask(Context context, ChatroomMsgBeanAttach bean) {
		this.context = context;
		this.bean = bean;
	}

	@Override
	public void run() {
		// One-element array so the anonymous listener can hand the result back to this method's
		// local scope.
		final UploadResult[] answer = new UploadResult[1];
		// A null localpath becomes an empty path instead of failing in the File constructor.
		File file = new File(bean.localpath == null ? "" : bean.localpath);
		ExecutorService upload = Executors.newSingleThreadExecutor();
		FileUploader.create(context, new UploadListener() {
			@Override
			public void onUploadResult(UploadResult result) {
				answer[0] = result;
			}
		}, upload).upload(file, file.getName(), bean.msgtype, bean.userid);
		// shutdown only refuses new tasks; work the uploader has already submitted keeps running
		// while awaitTermination waits.
		upload.shutdown();
		try {
			// After two minutes the wait ends even if the upload has not finished. answer[0] may
			// then still be null, which leads to the failure branch.
			upload.awaitTermination(2, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and carries on, so the message is still reported,
			// normally as failed.
			Thread.currentThread().interrupt();
		}
		ServiceController2 controller = ServiceController2.getInstance(context);
		// Success needs both a result and isok == 1; any other case, including no callback at all,
		// calls roomUploadFailed.
		if (answer[0] != null && answer[0].isok == 1) {
			controller.sendRoomUploaded(bean, answer[0].prevpath);
		} else {
			controller.roomUploadFailed(bean);
		}
	}
}
