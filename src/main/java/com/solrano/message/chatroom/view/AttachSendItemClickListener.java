/*
 * Opens the tapped sent image in PictureActivity, using the local path from the stored record
 * fetched by item number. If that file is not on disk, a short toast is shown instead.
 */
package com.solrano.message.chatroom.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.message.message.PictureActivity;
import com.solrano.sjgsparts.Strings;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片项发送项点击监听
 * 
 */
class AttachSendItemClickListener implements View.OnClickListener {
	private final ChatroomMsgBeanAttach attach;
	final ChatRoomMessageAttachSendItem sendItem;

	AttachSendItemClickListener(ChatRoomMessageAttachSendItem sendItem, ChatroomMsgBeanAttach attach) {
		this.sendItem = sendItem;
		this.attach = attach;
	}

	@Override
	public void onClick(View v) {
		ChatMessageDao chatMessageDao = new ChatMessageDao(sendItem.context);
		// Only itemno of the bound attach is used; the path comes from the stored record returned
		// here.
		ChatroomMsgBeanAttach message = chatMessageDao.queryByItemNo(attach.itemno);
		
		File attachFile = new File(message.localpath);
		if (null != attachFile && !attachFile.exists()) {
			Toast.makeText(sendItem.context, Strings.chat_room_file_not_exist_label, Toast.LENGTH_SHORT).show();
		} else if (null != attachFile) {
			Intent intent = new Intent(sendItem.context, PictureActivity.class);
			Bundle bundle = new Bundle();
			// The activity receives a one-entry path list and index 0 under the "index" and
			// "filePath" keys, so those key strings must match what it reads.
			bundle.putInt("index", 0);
			ArrayList<String> filePath = new ArrayList<String>();
			filePath.add(message.localpath);
			bundle.putStringArrayList("filePath", filePath);
			intent.putExtras(bundle);
			sendItem.context.startActivity(intent);
		}
	}

}
