/*
 * Each avatar gets its own listener bound to that row's message, so a tap opens the card for the
 * user in that message.
 */
package com.solrano.message.chatroom;

import android.content.Intent;
import android.view.View;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;

/**
 * A face in the room's list opens that member's card (ChatRoomCardAct: RoomUserID, RoomID,
 * UserFace, UserNick).
 */
class ChatRoomPhotoClickListener implements View.OnClickListener {
	final ChatRoomMessageAdapter adapter;
	final ChatroomMsgBeanAttach bean;

	ChatRoomPhotoClickListener(ChatRoomMessageAdapter adapter, ChatroomMsgBeanAttach bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		// The card is started from the adapter's activity. The four extras are read from the bean
		// at the moment of the tap, not when the listener was made.
		Intent intent = new Intent(adapter.activity, ChatRoomCardAct.class);
		intent.putExtra("RoomUserID", bean.userid);
		intent.putExtra("RoomID", bean.roomid);
		intent.putExtra("UserFace", bean.userface);
		intent.putExtra("UserNick", bean.nick);
		adapter.activity.startActivity(intent);
	}
}
