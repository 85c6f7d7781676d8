package com.solrano.message.friend.activity;

import android.view.View;

/**
 * Hides the letter buttons' bar (posted delayMillis after the last letter or scroll).
 */
class HideLetterRunnable implements Runnable {
	final FriendListActivity activity;

	HideLetterRunnable(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.letterHintLayout != null) {
			activity.letterHintLayout.setVisibility(View.INVISIBLE);
		}
	}
}
