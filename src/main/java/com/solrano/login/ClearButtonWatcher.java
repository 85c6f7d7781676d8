/*
 * Subclasses supply the button through clearButton. Only afterTextChanged acts, so after every
 * edit the button matches whether the field is empty.
 */
package com.solrano.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows a field's clear button while the field holds text. */
abstract class ClearButtonWatcher implements TextWatcher {
	abstract View clearButton();

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE, not INVISIBLE, so an empty field also frees the button's space.
		clearButton().setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
