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
 * A received video, once downloaded, plays in the device's player.
 */
public class LoadMessagesTask implements View.OnClickListener {
	private final ChatRoomMessageVideoReceiveItem item;
	private final ChatroomMsgBeanAttach data;

	public LoadMessagesTask(ChatRoomMessageVideoReceiveItem item, ChatroomMsgBeanAttach data) {
		this.item = item;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(data.localpath) || !new File(data.localpath).exists()) {
			// not here yet (or its local file deleted): fetched on this tap
			ChatroomService.getInstance(item.context).addTask(new DownloadTask(item.context, data));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(data.localpath)), "video/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			item.context.startActivity(intent);
		} catch (RuntimeException e) {
			// no viewer on the device
		}
	}
}
