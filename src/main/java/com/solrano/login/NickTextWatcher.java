package com.solrano.login;

import android.view.View;

/** Shows the nick field's clear button while it holds text. */
class NickTextWatcher extends ClearButtonWatcher {
	final ModifyUserInfoAct activity;

	NickTextWatcher(ModifyUserInfoAct activity) {
		this.activity = activity;
	}

	@Override
	View clearButton() {
		return activity.clearButton;
	}
}
