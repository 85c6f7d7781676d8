/*
 * On the more menu's history item, closes the menu, reads every stored message for this user,
 * target and chat type, and puts them in place of the list's current rows.
 */
package com.solrano.message.message;

import android.app.Dialog;
import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;

import java.util.List;

/**
 * The more menu's history: the list shows the whole stored conversation from its first message.
 */
class LookHistoryClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;
	private final Dialog dialog;

	LookHistoryClickListener(MessageDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		List<MessageBean> all = new MessageDao(activity.context).getMessages(activity.userId, activity.targetId,
				activity.chatType);
		// Clears and refills the same list the adapter holds; notifyDataSetChanged then redraws
		// it.
		activity.messages.clear();
		activity.messages.addAll(all);
		activity.messageAdapter.notifyDataSetChanged();
		// Jumps to row 0, so the history is read from its start.
		activity.listView.setSelection(0);
	}
}
