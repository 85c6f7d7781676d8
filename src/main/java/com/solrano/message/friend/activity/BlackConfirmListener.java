package com.solrano.message.friend.activity;

import android.view.View;

/**
 * OK of the blacklist confirmation: blacklists the checked friends (a new AddBlackTask each time,
 * as a task runs once).
 */
class BlackConfirmListener implements View.OnClickListener {
	final FriendListActivity activity;

	BlackConfirmListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.friendSelectHelper = new AddBlackTask(activity);
		activity.friendSelectHelper.execute(new Integer[0]);
	}
}
