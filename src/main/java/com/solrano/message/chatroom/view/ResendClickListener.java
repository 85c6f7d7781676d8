package com.solrano.message.chatroom.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;

/**
 * An attachment row's failure label: a tap on 点击重发 sends the failed message again (ChatRoomMessageBaseItem.handleMessageClick).
 */
public class ResendClickListener implements View.OnClickListener {
	private final ChatRoomMessageBaseItem item;
	private final ChatroomMsgBeanAttach data;

	public ResendClickListener(ChatRoomMessageBaseItem item, ChatroomMsgBeanAttach data) {
		this.item = item;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		item.handleMessageClick(data, v);
	}
}
