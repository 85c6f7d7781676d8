package com.solrano.message.friend.activity;

import android.view.View;

/**
 * OK of the delete confirmation: deletes the checked friends (DeleteFriendTask, argument 1).
 */
class DeleteConfirmListener implements View.OnClickListener {
	final FriendListActivity activity;

	DeleteConfirmListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new DeleteFriendTask(activity).execute(1);
	}
}
