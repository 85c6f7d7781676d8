package com.solrano.message.friend.activity;

import android.view.View;

/**
 * Cancel of the delete or blacklist confirmation: the dialog closes, the checks stay.
 */
class CancelDialogListener implements View.OnClickListener {
	final FriendListActivity activity;

	CancelDialogListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
