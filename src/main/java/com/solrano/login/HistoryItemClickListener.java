/*
 * Tapping a saved account's avatar fills the id and password fields from that record and calls
 * LoginAct.login with them straight away.
 */
package com.solrano.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrano.loginlib.bean.LoginRecordBean;

class HistoryItemClickListener implements OnClickListener {

	final LoginHistoryAdapter adapter;
	private final LoginRecordBean bean;
	
	HistoryItemClickListener(LoginHistoryAdapter loginHistoryAdapter, LoginRecordBean bean) {
		this.adapter = loginHistoryAdapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View arg0) {
		// Concatenating with "" turns the values into strings, so a null field becomes the text
		// "null".
		adapter.activity.idEdit.setText(bean.userid + "");
		adapter.activity.passwordEdit.setText(bean.password + "");
		adapter.activity.login(bean.userid + "", bean.password);
	}

	
}
