/*
 * Submit handler on NewPwdAct. An empty new password shows a hint toast and stops; otherwise
 * ResetPwdTask runs with the password as its only argument.
 */
package com.solrano.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sjgsparts.Strings;

class NewPwdClickListener implements OnClickListener {

	final NewPwdAct activity;

	NewPwdClickListener(NewPwdAct host) {
		this.activity = host;
	}

	@Override
	public void onClick(View v) {
		String pwd1 = activity.newPwdEdit.getText().toString();

		if (pwd1 == null || "".equals(pwd1)) {
			ToastHelper.showToast(activity, Strings.hint_password);
			return;
		}
		new ResetPwdTask(activity, activity).execute(new String[] { pwd1 });

	}

}
