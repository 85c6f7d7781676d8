/*
 * Runs on its own thread after a password reset. It waits 1.5 seconds, then opens
 * UpdateUserinfoActivity when operateType is 2 or LoginAct otherwise, using
 * FLAG_ACTIVITY_CLEAR_TOP. finishOnBack is cleared during the wait and restored after the start.
 */
package com.solrano.login;

import android.content.Intent;

class RedirectRunnable implements Runnable {

	final ResetPwdTask task;

	RedirectRunnable(ResetPwdTask resetPwdTask) {
		this.task = resetPwdTask;
	}

	@Override
	public void run() {
		task.activity.finishOnBack = false;
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		if (task.activity.operateType == 2) {
			intent.setClass(task.activity, UpdateUserinfoActivity.class);
		} else {
			intent.setClass(task.activity, LoginAct.class);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		task.activity.startActivity(intent);
		task.activity.finishOnBack = true;
	}

}
