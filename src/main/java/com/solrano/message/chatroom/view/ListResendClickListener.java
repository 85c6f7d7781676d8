package com.solrano.message.chatroom.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;

/**
 * A sent text's status label: a tap on 点击重发 sends the failed message again (ChatRoomMessageBaseItem.handleMessageClick).
 */
public class ListResendClickListener implements View.OnClickListener {
	private final ChatRoomMessageListItem item;
	private final ChatroomMsgBeanAttach data;

	public ListResendClickListener(ChatRoomMessageListItem item, ChatroomMsgBeanAttach data) {
		this.item = item;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		item.handleMessageClick(data, v);
	}
}
