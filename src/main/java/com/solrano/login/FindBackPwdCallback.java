/*
 * Task callback for UpdateUserinfoActivity. onStart shows dialog 21 and onResult dismisses it.
 * When the BaseJsonBean has errortype 0, onResult opens FindBackPwdActivity with operate_type 2
 * and the user id. A non-zero errortype toasts msg, and a null result only closes the dialog.
 */
package com.solrano.login;

import android.content.Intent;
import android.util.Log;

import com.solrano.login.callback.TaskCallback;
import com.solrano.login.ui.ToastHelper;
import com.solrano.loginlib.bean.json.BaseJsonBean;

class FindBackPwdCallback implements TaskCallback {

	final UpdateUserinfoActivity activity;

	FindBackPwdCallback(UpdateUserinfoActivity host) {
		this.activity = host;
	}

	@Override
	public void onStart() {
		Log.v("showDialog(TIPS_DIALOG_CODE);", "showDialog(TIPS_DIALOG_CODE);");
		this.activity.showDialog(21);
	}

	@Override
	public void onResult(Object result) {
		if (this.activity.sendCodeDialog != null
				&& !this.activity.isFinishing()) {
			// dismissDialog throws when dialog 21 was never shown, so the exception is caught and
			// printed rather than crashing the callback.
			try {
				this.activity
						.dismissDialog(21); //当执行顺序反了的时候会报dialog not found.要处理
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		BaseJsonBean restult = (BaseJsonBean) result;
		if (restult != null && restult.errortype == 0) {
			Intent intent = new Intent();
			// On success msg carries the phone, so the same value fills both phone and show_phone.
			intent.putExtra("phone", restult.msg);
			intent.putExtra("show_phone", restult.msg);
			intent.putExtra("userid", this.activity.userInfo.getUserId());
			intent.putExtra("operate_type", 2);
			intent.setClass(this.activity, FindBackPwdActivity.class);
			this.activity.startActivity(intent);
		} else if (restult != null) {// 失败原因
			ToastHelper.showToast(this.activity, restult.msg);
		}

	}

}
