package com.solrano.message.friend.activity;

import com.solrano.message.friend.util.InputMethodUtil;

/**
 * Hides the keyboard of the signature box once a tip has gone.
 */
class KeyboardHideTask implements Runnable {
	final MinePaperChangeSignActiviy activity;

	KeyboardHideTask(MinePaperChangeSignActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodUtil.hideSoftInput(activity, activity.signedEditText);
	}
}
