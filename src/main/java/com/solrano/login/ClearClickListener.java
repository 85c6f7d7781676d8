/*
 * Empties phoneEdit of the FindBackPwd1Act it holds; the field's text watchers then see the empty
 * text.
 */
package com.solrano.login;

import android.view.View;

/** Empties the phone field. */
class ClearClickListener implements View.OnClickListener {
	final FindBackPwd1Act activity;

	ClearClickListener(FindBackPwd1Act activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneEdit.setText("");
	}
}
