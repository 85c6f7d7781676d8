package com.solrano.login;

import android.view.View;

/** Goes back one step of the recovery flow. */
class BackToLoginListener implements View.OnClickListener {
	final FindBackPwdActivity activity;

	BackToLoginListener(FindBackPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleGoBack();
	}
}
