/*
 * Finishes the FindBackPwd1Act it was built with when the view is clicked.
 */
package com.solrano.login;

import android.view.View;

/** Closes the screen. */
class BackClickListener implements View.OnClickListener {
	final FindBackPwd1Act activity;

	BackClickListener(FindBackPwd1Act activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
