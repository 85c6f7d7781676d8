package com.solrano.message.friend.activity;

import com.solrano.message.friend.util.InputMethodUtil;

/**
 * After a wrong answer's tip: selects the answer and opens the keyboard for another try.
 */
class CheckFailRunnable implements Runnable {
	final AddFriendCheckTask task;

	CheckFailRunnable(AddFriendCheckTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (!task.activity.isFinishing()) {
			task.activity.noteEditText.selectAll();
			InputMethodUtil.showSoftInput(task.activity, task.activity.noteEditText);
		}
	}
}
