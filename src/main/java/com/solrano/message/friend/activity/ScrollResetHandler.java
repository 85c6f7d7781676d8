package com.solrano.message.friend.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Five seconds after the list moved: the letter highlight is dropped and the rows redrawn.
 */
class ScrollResetHandler extends Handler {
	final FriendListActivity activity;

	ScrollResetHandler(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.selectedLetterPosition = -1;
		if (activity.friendAdapter != null) {
			activity.friendAdapter.setHighlight(false, -1);
			activity.friendAdapter.notifyDataSetChanged();
		}
	}
}
