package com.solrano.login;

import android.view.View;

/** Shows the phone field's clear button while it holds text. */
class PhoneTextWatcher extends ClearButtonWatcher {
	final FindBackPwd1Act activity;

	PhoneTextWatcher(FindBackPwd1Act activity) {
		this.activity = activity;
	}

	@Override
	View clearButton() {
		return activity.clearButton;
	}
}
