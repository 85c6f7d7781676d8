/*
 * Requests a password recovery code for the value passed as the first execute argument and reports
 * the response through a TaskCallback. onPreExecute fires onStart, runInBackground keeps the
 * BaseJsonBean in a private field, and onFinish hands that bean, which may be null, to onResult.
 */
package com.solrano.login.callback;

import android.app.Activity;
import android.util.Log;

import com.solrano.common.task.BaseTask;
import com.solrano.loginlib.api.FindPwdApi;
import com.solrano.loginlib.bean.json.BaseJsonBean;

public class  FindbackTask  extends BaseTask{
	private TaskCallback callback;
	private BaseJsonBean result = null;
	Activity activity;
		public FindbackTask(Activity activity) {
		super(activity);
		this.activity=activity;
	}
public FindbackTask setCallback(TaskCallback callback) {
	this.callback = callback;
	return this;
}
	@Override
	protected String runInBackground(String... params) {
		// params[0] must exist; executing with no arguments throws ArrayIndexOutOfBoundsException
		// here.
		Log.e("findback task",params[0]);
		FindPwdApi api=new  FindPwdApi(activity);
		result=api.requestFindPwdCode(params[0]);
		Log.e("findback task  ","  errcode:"+(result == null ? null : result.errortype)+"   msg:"+(result == null ? null : result.msg));
		// The value is also returned as the String that onFinish receives.
		return params[0];
	}
	@Override
	protected void onFinish(String result) {
		super.onFinish(result);
		if (callback != null) {
			callback.onResult(this.result);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}
	

}
