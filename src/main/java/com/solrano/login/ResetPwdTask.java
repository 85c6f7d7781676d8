/*
 * Sets a new password using the userId and code held by NewPwdAct plus the password passed to
 * execute. On success it toasts, calls AppUtils.onUserInfoChanged and starts RedirectRunnable on a
 * new thread, so the 1.5-second wait stays off the UI thread. A failed response toasts its msg,
 * and a null response does nothing.
 */
package com.solrano.login;

import android.app.Activity;
import android.util.Log;

import com.solrano.common.task.BaseTask;
import com.solrano.login.ui.ToastHelper;
import com.solrano.login.utils.AppUtils;
import com.solrano.loginlib.api.FindPwdApi;
import com.solrano.loginlib.bean.json.BaseJsonBean;
import com.solrano.sjgsparts.Strings;

public class ResetPwdTask extends BaseTask {

	/**
	 * RedirectRunnable reads the host's operateType and finishOnBack through this field.
	 */
	final NewPwdAct activity;

	public ResetPwdTask(NewPwdAct activity, Activity act) {
		super(act);
		this.activity = activity;
	}

	private BaseJsonBean result = null;

	@Override
	protected String runInBackground(String... arg0) {

		FindPwdApi api = new FindPwdApi(activity);
		result = api.resetPassword(activity.userId, activity.code, arg0[0]);
		Log.e("task newpwdtask ", "---errcode:" + (result == null ? null : result.errortype));

		return arg0[0];
	}

	@Override
	protected void onFinished(String result) {
		super.onFinished(result);
		if (this.result != null && this.result.errortype == 0) {
			Log.v("task newpwdtask ", this.result.msg + "---errcode:"
					+ this.result.errortype);

			ToastHelper.showToast(activity, Strings.gongxi);

			AppUtils.onUserInfoChanged(activity);

			new Thread(new RedirectRunnable(this)).start();

		} else if (this.result != null) {
			ToastHelper.showToast(activity, this.result.msg);
		}

	}

}
