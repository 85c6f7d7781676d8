package com.solrano.message.chatroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.dao.ChatroomMsgDao;

/**
 * An admin deleted a member's messages (ChatRoomCardAct's broadcast, RoomID and RoomUserID): they
 * leave the stored messages and the open room's list.
 */
class ClearHistoryReceiver extends BroadcastReceiver {
	final ChatRoomChatDetailAct activity;

	ClearHistoryReceiver(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int roomId = intent.getIntExtra("RoomID", -1);
		int userId = intent.getIntExtra("RoomUserID", -1);
		if (roomId == -1 || userId == -1) {
			return;
		}
		new ChatroomMsgDao(context).deleteUserMessages(activity.myUserId > 0 ? activity.myUserId : UserInfo.userId, roomId, userId);
		activity.removeUserMessages(userId, roomId);
	}
}
