package com.solrano.message.chatroom;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.message.util.FileOps;

/**
 * The message menu's 删除本地文件: the menu closes and the attachment's local file is deleted, the
 * row then offering the download again.
 */
class ChatRoomDeleteLocalFileListener implements View.OnClickListener {
	final ChatRoomChatDetailAct activity;
	final ChatroomMsgBeanAttach attach;

	ChatRoomDeleteLocalFileListener(ChatRoomChatDetailAct activity, ChatroomMsgBeanAttach attach) {
		this.activity = activity;
		this.attach = attach;
	}

	@Override
	public void onClick(View v) {
		if (activity.editDialog != null) {
			activity.editDialog.dismiss();
			activity.editDialog = null;
		}
		FileOps.delete(attach.localpath);
		attach.uploadstate = 0;
		attach.uploadsize = 0;
		new ChatMessageDao(activity.context2).update(attach);
		activity.refreshAttachment(attach.itemno);
	}
}
