/*
 * Fetches the current user's profile through UserInfoApi. When the response holds info, it posts
 * that info as message 1 to the activity's handler. A response without info toasts its msg, and a
 * null response does nothing.
 */
package com.solrano.login;

import android.os.Message;

import com.solrano.login.ui.ToastHelper;
import com.solrano.loginlib.api.UserInfoApi;
import com.solrano.loginlib.bean.json.UserInfoJsonBean;

class UserInfoLoader implements Runnable {

	final UpdateUserinfoActivity activity;

	UserInfoLoader(UpdateUserinfoActivity host) {
		this.activity = host;
	}

	@Override
	public void run() {
		UserInfoApi api = new UserInfoApi(this.activity);
		UserInfoJsonBean bean = api.getUserInfo(activity.userInfo.getUserId());
		if (bean != null && bean.info != null) {
			Message msg = this.activity.handler.obtainMessage(1, bean.info);
			this.activity.handler.sendMessage(msg);
		} else if (bean != null) {
			ToastHelper.showToast(this.activity, bean.msg);
		}
	}
}
