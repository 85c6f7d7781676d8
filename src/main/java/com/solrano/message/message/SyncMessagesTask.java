package com.solrano.message.message;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;

import java.util.List;

/**
 * Reads the conversation (targetId) from the store again, as many of its newest messages as the list
 * shows (10 at least), and puts them in the list in place of the old rows.
 */
class SyncMessagesTask extends AsyncTask<String, Void, List<MessageBean>> {
	final MessageDetailActivity activity;
	private int userId;
	private int targetId;
	private int chatType;
	private int count;

	SyncMessagesTask(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		userId = activity.userId;
		targetId = activity.targetId;
		chatType = activity.chatType;
		count = Math.max(10, activity.messages.size());
	}

	@Override
	protected List<MessageBean> doInBackground(String... params) {
		return new MessageDao(activity.getApplicationContext()).getMessages(userId, targetId, 0, count, chatType);
	}

	@Override
	protected void onPostExecute(List<MessageBean> result) {
		if (activity.isFinishing() || targetId != activity.targetId) {
			return;
		}
		activity.messages.clear();
		activity.messages.addAll(result);
		activity.messageAdapter.notifyDataSetChanged();
		activity.scrollToLast();
	}
}
