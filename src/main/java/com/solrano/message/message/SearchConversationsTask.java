package com.solrano.message.message;

import android.os.AsyncTask;

import com.solrano.message.entity.MessaageConversationBean;

import java.util.List;

/**
 * The conversations whose nick, id or last text hold the typed text, the match highlighted by the
 * adapter; empty text shows them all.
 */
class SearchConversationsTask extends AsyncTask<String, Void, List<MessaageConversationBean>> {
	final MessageConversationList activity;
	private String text;

	SearchConversationsTask(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	protected List<MessaageConversationBean> doInBackground(String... params) {
		text = params.length > 0 && params[0] != null && params[0].length() > 0 ? params[0] : null;
		return ReloadConversationsTask.load(activity, text);
	}

	@Override
	protected void onPostExecute(List<MessaageConversationBean> result) {
		if (activity.isFinishing() || activity.adapter == null) {
			return;
		}
		activity.adapter.setFilterText(text);
		ReloadConversationsTask.show(activity, result);
	}
}
