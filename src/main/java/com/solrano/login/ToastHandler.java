/*
 * Handler for FindBackPwd2Act that shows each message's obj as a toast. obj must be a String or
 * null, since it is cast before use.
 */
package com.solrano.login;

import android.os.Handler;
import android.os.Message;

import com.solrano.login.ui.ToastHelper;

public class ToastHandler extends Handler {
	final FindBackPwd2Act activity;

	public ToastHandler(FindBackPwd2Act activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String str = (String) msg.obj;
		ToastHelper.showToast(activity, str);

	}

}
