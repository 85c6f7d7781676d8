/*
 * Empties nickEdit of the ModifyUserInfoAct it holds; the field's text watchers then see the empty
 * text.
 */
package com.solrano.login;

import android.view.View;

/** Empties the nick field. */
class ClearNickListener implements View.OnClickListener {
	final ModifyUserInfoAct activity;

	ClearNickListener(ModifyUserInfoAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nickEdit.setText("");
	}
}
