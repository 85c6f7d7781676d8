/*
 * Opens a sent file with an external app through the intent built by
 * MessageUtils.getOpenFileIntent. The local path comes from the stored record looked up by item
 * number, and a missing file shows a short toast.
 */
package com.solrano.message.chatroom.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

import java.io.File;

class FileSendItemClickListener implements View.OnClickListener {
	private final ChatroomMsgBeanAttach attach;
	final ChatRoomMessageFileSendItem sendItem;

	FileSendItemClickListener(ChatRoomMessageFileSendItem sendItem, ChatroomMsgBeanAttach attach) {
		this.sendItem = sendItem;
		this.attach = attach;
	}
	
	@Override
	public void onClick(View v) {
		ChatMessageDao chatMessageDao = new ChatMessageDao(sendItem.context);
		ChatroomMsgBeanAttach message = chatMessageDao.queryByItemNo(attach.itemno);
		File attachFile = new File(message.localpath);
				if (null != attachFile && !attachFile.exists()) {
					Toast.makeText(sendItem.context, Strings.chat_room_file_not_exist_label, Toast.LENGTH_SHORT).show();
				} else if (null != attachFile) {
					// Any exception from building or starting the intent, such as no installed app
					// handling it, is printed and the tap does nothing more.
					try {
						Intent intent = MessageUtils.getOpenFileIntent(message.localpath);
						sendItem.context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	}

}
