package com.solrano.message.group;

import android.view.View;

/** The invite screen's back button: closes it. */
class InviteBackClickListener implements View.OnClickListener {
	final InviteGroupAct activity;

	InviteBackClickListener(InviteGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
