package com.solrano.message.group;

import android.view.View;

/**
 * The local search field's clear icon: empties the field (the watcher then lists every friend).
 */
class CancelSearchClickListener implements View.OnClickListener {
	final CreateGroupChatAct activity;

	CancelSearchClickListener(CreateGroupChatAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.localSearchEdit.setText(null);
	}
}
