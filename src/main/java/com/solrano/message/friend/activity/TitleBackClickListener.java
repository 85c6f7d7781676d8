package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The note screen's back button: closes it unsaved.
 */
class TitleBackClickListener implements View.OnClickListener {
	final FriendPaperChangeNoteActiviy activity;

	TitleBackClickListener(FriendPaperChangeNoteActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
