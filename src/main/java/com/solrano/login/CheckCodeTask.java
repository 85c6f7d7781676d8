/*
 * Checks a password-recovery code against the server, then either opens NewPwdAct with the phone
 * and code or shows dialog 7. runInBackground calls FindPwdApi.verifyFindPwdCode with the host's
 * phone and the first argument. The response reaches onFinished only through the result field.
 */
package com.solrano.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.solrano.common.task.BaseTask;
import com.solrano.loginlib.api.FindPwdApi;
import com.solrano.loginlib.bean.json.BaseJsonBean;

public class CheckCodeTask extends BaseTask {

	final FindBackPwd2Act activity;

	private String code;

	public CheckCodeTask(FindBackPwd2Act act, Activity activity, String code) {
		super(activity);
		this.activity = act;
		this.code = code;

	}

	/**
	 * Written by runInBackground and read by onFinished. It stays null when the API returns
	 * nothing.
	 */
	private BaseJsonBean result = null;

	@Override
	protected String runInBackground(String... arg0) {
		Log.e(" task CheckValidateCode", arg0[0]);

		FindPwdApi api = new FindPwdApi(activity);
		result = api.verifyFindPwdCode(activity.phone, arg0[0]);

		Log.e("task CheckValidateCode ", "   msg:" + (result == null ? null : result.msg));

		return arg0[0];
	}

	@Override
	protected void onFinished(String result) {
		super.onFinished(result);

		// Success needs a non-null response with errortype 0. A null response, for example, takes
		// the dialog branch.
		if (this.result != null && this.result.errortype == 0) {

			Intent intent = new Intent();
			intent.putExtra("phone", activity.phone);
			intent.putExtra("code", code);
			intent.setClass(activity, NewPwdAct.class);
			activity.startActivity(intent);

		} else {
			activity.showDialog(7);
			Log.e("task CheckValidateCode ", "   msg:" + (this.result == null ? null : this.result.msg));
		}
		// Here result is the string returned by runInBackground, which is the submitted code, not
		// the API response field.
		Log.e("task CheckValidateCode ", "onPostExecute   result:" + result);
	}

}
