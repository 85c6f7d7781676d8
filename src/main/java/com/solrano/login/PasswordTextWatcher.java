package com.solrano.login;

import android.view.View;

/** Shows the password field's clear button while it holds text. */
class PasswordTextWatcher extends ClearButtonWatcher {
	final LoginAct activity;

	PasswordTextWatcher(LoginAct activity) {
		this.activity = activity;
	}

	@Override
	View clearButton() {
		return activity.clearPasswordView;
	}
}
