package com.solrano.login;

import android.view.View;

/** Shows the account field's clear button while it holds text. */
class IdTextWatcher extends ClearButtonWatcher {
	final LoginAct activity;

	IdTextWatcher(LoginAct activity) {
		this.activity = activity;
	}

	@Override
	View clearButton() {
		return activity.clearIdView;
	}
}
