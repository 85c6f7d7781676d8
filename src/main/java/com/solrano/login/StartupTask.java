package com.solrano.login;

import com.solrano.login.utils.LoginHelper;

/** LoginAct's start work off the UI thread: makes sure this device has its id. */
class StartupTask implements Runnable {
	final LoginAct activity;

	StartupTask(LoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginHelper.initDeviceId(activity);
	}
}
