/*
 * Requests a verification code for the phone entered in FindBackPwd1Act, then opens
 * FindBackPwdActivity. operateType 3 uses BindPhoneApi.requestBindCode, and other values use
 * FindPwdApi.requestFindPwdCode. The response passes from runInBackground to onFinished through
 * the result field.
 */
package com.solrano.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.solrano.common.task.BaseTask;
import com.solrano.login.ui.ToastHelper;
import com.solrano.loginlib.api.BindPhoneApi;
import com.solrano.loginlib.api.FindPwdApi;
import com.solrano.loginlib.bean.json.BaseJsonBean;

public class PhoneCheckTask extends BaseTask {

	final FindBackPwd1Act activity;

	public PhoneCheckTask(FindBackPwd1Act act, Activity activity) {
		super(activity);
		this.activity = act;
	}

	private BaseJsonBean result = null;

	@Override
	protected String runInBackground(String... arg0) {
		Log.e("findback task", arg0[0]);
		if (activity.operateType == 3) {
			System.out.println(" OPERATE_TYPE_BIND_PHONE   bind phone ");
			BindPhoneApi api = new BindPhoneApi(activity);
			result = api.requestBindCode(arg0[0]);
		} else {
			FindPwdApi api = new FindPwdApi(activity);
			result = api.requestFindPwdCode(arg0[0]);
		}

		Log.e("findback task  ", "  errcode:" + (result == null ? null : result.errortype) + "   msg:"
				+ (result == null ? null : result.msg));

		return arg0[0];
	}

	@Override
	protected void onFinished(String result) {
		super.onFinished(result);

		if (this.result != null && this.result.errortype == 0) {
			System.out.println("onPostExecute:  " + this.result.msg);

			Intent intent = new Intent();
			// The string parameter result is the submitted phone returned by runInBackground,
			// while show_phone takes the server's msg.
			intent.putExtra("phone", result);
			intent.putExtra("show_phone", this.result.msg);
			intent.putExtra("operate_type", activity.operateType);
			intent.setClass(activity, FindBackPwdActivity.class);

			// For operateType 3 the next screen starts for a result with request code 1, so the
			// host can receive its outcome. Other types just start it.
			if (activity.operateType == 3) {
				System.out.println("startActivityForResult...");
				activity.startActivityForResult(intent, 1);
			} else {
				activity.startActivity(intent);
			}

		} else if (this.result != null) {
			ToastHelper.showToast(activity, this.result.msg);
		}

	}

}
