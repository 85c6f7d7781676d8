/*
 * Finishes the NewPwdAct it was built with; the click does nothing else.
 */
package com.solrano.login;

import android.view.View;

/** Closes the new password screen. */
class NewPwdBackListener implements View.OnClickListener {
	final NewPwdAct activity;

	NewPwdBackListener(NewPwdAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
