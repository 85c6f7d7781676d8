package com.solrano.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the account field's clear button while it holds text. */
class IdTextWatcher implements TextWatcher {
	final LoginAct activity;

	IdTextWatcher(LoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clearIdView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
