/*
 * Opens a received picture full screen. When there is no local copy, it queues a DownloadTask
 * whose completion Runnable calls onClick again, so the same file check runs once the download has
 * finished.
 */
package com.solrano.message.chatroom.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.solrano.message.lexunframemessageback.ChatroomService;
import com.solrano.message.lexunframemessageback.DownloadTask;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.message.PictureActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * A received picture, once downloaded, opens in PictureActivity.
 */
public class AttachReceiveClickListener implements View.OnClickListener {
	private final ChatRoomMessageAttachReceiveItem item;
	private final ChatroomMsgBeanAttach data;

	public AttachReceiveClickListener(ChatRoomMessageAttachReceiveItem item, ChatroomMsgBeanAttach data) {
		this.item = item;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(data.localpath) || !new File(data.localpath).exists()) {
			// not here yet (or its local file deleted): fetched first, then opened
			ChatroomService.getInstance(item.context).addTask(new DownloadTask(item.context, data, new Runnable() {
				@Override
				public void run() {
					onClick(null);
				}
			}));
			// Returns without opening the viewer; that waits for the re-entry.
			return;
		}
		// PictureActivity takes a list of paths plus a starting index. Here the list holds only
		// this picture, at index 0.
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(data.localpath);
		Intent intent = new Intent(item.context, PictureActivity.class);
		intent.putExtra("index", 0);
		intent.putStringArrayListExtra("filePath", paths);
		item.context.startActivity(intent);
	}
}
