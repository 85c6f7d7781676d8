package com.solrano.message.friend.activity;

import android.view.View;

/**
 * Hides the letter buttons' bar (posted 4 s after the last letter chosen).
 */
class HideLetterBarTask implements Runnable {
	final FriendSendMsgActivity activity;

	HideLetterBarTask(FriendSendMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.letterBarLayout != null) {
			activity.letterBarLayout.setVisibility(View.INVISIBLE);
		}
	}
}
