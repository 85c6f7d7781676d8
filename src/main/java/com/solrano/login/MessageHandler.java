/*
 * Shows each received message's obj as a toast on the owning fragment's activity; obj must be a
 * String. Built with the default constructor, it runs handleMessage on the looper of the thread
 * that created it.
 */
package com.solrano.login;

import android.os.Handler;
import android.os.Message;

import com.solrano.login.ui.ToastHelper;

/**
 * 重新发送获取验证码 提示
 */
public class MessageHandler extends Handler {

	final GetCodeFragment owner;
	public MessageHandler(GetCodeFragment fragment) {
		owner = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		ToastHelper.showToast(owner.activity, (String)msg.obj);
		
	}

}
