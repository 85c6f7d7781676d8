package com.solrano.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the nick field's clear button while it holds text. */
class NickTextWatcher implements TextWatcher {
	final ModifyUserInfoAct activity;

	NickTextWatcher(ModifyUserInfoAct activity) {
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
		activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
