/*
 * Submit handler on FindBackPwd1Act. An empty phone field shows a prompt; otherwise PhoneCheckTask
 * runs with the untrimmed text, so a value of only spaces still goes to the server.
 */
package com.solrano.login;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sjgsparts.Strings;

class PhoneSubmitListener implements OnClickListener {

	final FindBackPwd1Act activity;

	PhoneSubmitListener(FindBackPwd1Act host) {
		this.activity = host;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastHelper.showToast(activity, Strings.register_write_phone_orid);
			return;
		}

		// 检查手机号码
		new PhoneCheckTask(activity, activity).execute(new String[] { phone });

	}

}
