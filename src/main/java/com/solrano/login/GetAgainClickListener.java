package com.solrano.login;

import android.view.View;

/** Asks the server again for a code, off the UI thread. */
class GetAgainClickListener implements View.OnClickListener {
	final FindBackPwd2Act activity;

	GetAgainClickListener(FindBackPwd2Act activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new Thread(new ResendCodeRunnable(this)).start();
	}
}
