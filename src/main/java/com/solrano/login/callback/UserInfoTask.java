/*
 * Logs in by open id for the account given to the constructor and reports the resulting bean to a
 * LoginCallback. The API call gets the application context instead of the activity. Unlike the
 * other tasks, onFinish calls the callback before super.onFinish runs.
 */
package com.solrano.login.callback;

import android.app.Activity;
import android.content.Context;

import com.solrano.common.task.BaseTask;
import com.solrano.loginlib.api.LoginApi;
import com.solrano.loginlib.bean.json.LoginJsonBean;

public class UserInfoTask extends BaseTask {
	protected String account="";
	private LoginCallback callback;
	protected LoginJsonBean result;
	private Context appContext;
	public UserInfoTask(Activity activity, String account) {
		super(activity);
		// A null activity leaves appContext null, and that null is handed to LoginApi.
		if(activity!=null){
			appContext =activity.getApplicationContext();
		}
		this.account=account;
	}
	public UserInfoTask setCallback(LoginCallback callback) {
		this.callback = callback;
		return this;
	}
	@Override
	protected String runInBackground(String... params) {
		try {
			LoginApi api = new LoginApi(appContext);
			result =api.loginWithOpenId(account);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	@Override
	protected void onFinish(String result) {
		if (callback != null) {
			callback.onResult(this.result);
		}
		super.onFinish(result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}
	
}
