/*
 * Login button handler for LoginAct. It ignores taps while a login is running and checks that the
 * trimmed user name and the untrimmed password are non-empty, toasting whichever is missing. Only
 * then does it call login.
 */
package com.solrano.login;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sjgsparts.Strings;

class LoginClickListener implements OnClickListener{

	final LoginAct activity;
	
	LoginClickListener(LoginAct loginAct) {
		this.activity = loginAct;
	}

	@Override
	public void onClick(View v) {
		if(activity.isLogining) {
			System.out.println(".......isLogining." + activity.isLogining);
			return;
		}
		String userName = "";
		// An exception while reading the id field is printed and leaves userName empty, which then
		// triggers the user-name toast.
		try {
			userName = activity.idEdit.getText().toString().trim();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String password = activity.passwordEdit.getText().toString();
		if(TextUtils.isEmpty(userName)) {
			ToastHelper.showToast(this.activity, Strings.login_write_username);
			return;
		}
		if(TextUtils.isEmpty(password)) {
			ToastHelper.showToast(this.activity, Strings.login_write_password);
			return;
		}
		
		activity.login(userName , password);
	}

}
