package com.solrano.message.chatroom;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatroomMsgDao;

import java.util.List;

/**
 * Reads the room's stored messages off the main thread: the latest 20 when the room opens, then,
 * at each pull, the 20 before the first one shown (by time, then itemno), put above them.
 */
class LoadMessagesTask extends AsyncTask<Void, Void, List<ChatroomMsgBeanAttach>> {
	static final int PAGE = 20;
	final ChatRoomChatDetailAct activity;
	private final long before;
	private final int beforeItemNo;

	LoadMessagesTask(ChatRoomChatDetailAct activity) {
		this.activity = activity;
		this.before = activity.messages.isEmpty() ? 0 : activity.messages.get(0).writetime.longValue();
		this.beforeItemNo = activity.messages.isEmpty() ? 0 : activity.messages.get(0).itemno.intValue();
	}

	@Override
	protected List<ChatroomMsgBeanAttach> doInBackground(Void... params) {
		return new ChatroomMsgDao(activity.context2).getMessages(activity.myUserId, activity.roomId, before, beforeItemNo, PAGE);
	}

	@Override
	protected void onPostExecute(List<ChatroomMsgBeanAttach> result) {
		activity.refreshList.onRefreshComplete();
		int added = 0;
		for (ChatroomMsgBeanAttach message : result) {
			if (!activity.containsMessage(message)) {
				activity.messages.add(added++, message);
			}
		}
		activity.messageAdapter.notifyDataSetChanged();
		activity.messageList.setSelection(before == 0 ? activity.messages.size() - 1 : added);
	}
}
