package com.solrano.login;

import android.view.View;

/** Closes the code screen. */
class CodeBackClickListener implements View.OnClickListener {
	final FindBackPwd2Act activity;

	CodeBackClickListener(FindBackPwd2Act activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
