package com.solrano.message.chatroom;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import android.widget.ListView;

/**
 * A pull on the room's list loads the older stored messages (LoadMessagesTask).
 */
class ChatRoomRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final ChatRoomChatDetailAct activity;

	ChatRoomRefreshListener(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		new LoadMessagesTask(activity).execute();
	}
}
