package com.solrano.message.chatroom;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The room's last message came into view: the keyboard and panels stay as they are (nothing to load
 * below the newest message).
 */
class ChatRoomLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final ChatRoomChatDetailAct activity;

	ChatRoomLastItemListener(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
	}
}
