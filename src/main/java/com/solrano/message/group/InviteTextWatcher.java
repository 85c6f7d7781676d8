package com.solrano.message.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The invite screen's search field: the clear mark shows while it holds text; emptied after a
 * search, the list goes back to the friends.
 */
class InviteTextWatcher implements TextWatcher {
	final InviteGroupAct activity;

	InviteTextWatcher(InviteGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean empty = s.toString().trim().length() == 0;
		activity.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		if (empty && activity.keyword != null && activity.keyword.trim().length() > 0) {
			activity.keyword = null;
			activity.resetList();
			activity.hasMore = true;
			activity.adapter.notifyDataSetChanged();
			new Thread(new InviteSearchThread(activity)).start();
		}
	}
}
