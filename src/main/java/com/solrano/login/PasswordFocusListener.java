/*
 * Shows LoginAct's clear-password icon only when the password field gains focus with text in it,
 * and hides it whenever focus leaves.
 */
package com.solrano.login;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {

	final LoginAct loginActivity;
	
	PasswordFocusListener(LoginAct loginactivity) {
		super();
		loginActivity = loginactivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			if (loginActivity.passwordEdit.getText().toString().length() > 0)
				loginActivity.clearPasswordView.setVisibility(View.VISIBLE);
		}
		else
		{
			loginActivity.clearPasswordView.setVisibility(View.GONE);
		}
	}
}
