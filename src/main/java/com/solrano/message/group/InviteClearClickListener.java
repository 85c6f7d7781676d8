package com.solrano.message.group;

import android.view.View;

/** The invite screen's clear mark: empties the search field (the watcher brings the friends back). */
class InviteClearClickListener implements View.OnClickListener {
	final InviteGroupAct activity;

	InviteClearClickListener(InviteGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
	}
}
