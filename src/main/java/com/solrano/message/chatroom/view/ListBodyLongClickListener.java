package com.solrano.message.chatroom.view;

import android.view.View;

import com.solrano.message.chatroom.ChatRoomChatDetailAct;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;

/**
 * A text row's body: a long press opens the room screen's menu for the message (copy, delete the local file).
 */
public class ListBodyLongClickListener implements View.OnLongClickListener {
	private final ChatRoomMessageBaseItem item;
	private final ChatroomMsgBeanAttach data;

	public ListBodyLongClickListener(ChatRoomMessageBaseItem item, ChatroomMsgBeanAttach data) {
		this.item = item;
		this.data = data;
	}

	@Override
	public boolean onLongClick(View v) {
		Object activity = item.getContext();
		if (activity instanceof ChatRoomChatDetailAct) {
			((ChatRoomChatDetailAct) activity).showMessageMenu(data);
		}
		return true;
	}
}
