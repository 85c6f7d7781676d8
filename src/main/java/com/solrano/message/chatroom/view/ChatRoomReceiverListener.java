/*
 * Opens a place message's map picture full screen from its local file. Unlike a received picture,
 * a missing file starts no download.
 */
package com.solrano.message.chatroom.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.message.PictureActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * A sent place's map picture opens in PictureActivity.
 */
public class ChatRoomReceiverListener implements View.OnClickListener {
	private final ChatRoomMessageSendLocationItem item;
	private final ChatroomMsgBeanAttach data;

	public ChatRoomReceiverListener(ChatRoomMessageSendLocationItem item, ChatroomMsgBeanAttach data) {
		this.item = item;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// An empty path, or a file no longer on disk, makes the tap do nothing.
		if (TextUtils.isEmpty(data.localpath) || !new File(data.localpath).exists()) {
			return;
		}
		// A one-entry path list with index 0 makes PictureActivity show just this map picture.
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(data.localpath);
		Intent intent = new Intent(item.context, PictureActivity.class);
		intent.putExtra("index", 0);
		intent.putStringArrayListExtra("filePath", paths);
		item.context.startActivity(intent);
	}
}
