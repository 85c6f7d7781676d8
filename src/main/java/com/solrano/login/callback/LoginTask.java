/*
 * Performs a forced password login in the background and delivers the resulting bean to a
 * LoginCallback. Callers must call setCredentials, and optionally setRemember, before the task
 * executes, because runInBackground reads the fields as they stand then, and unset credentials are
 * passed on as null. onPreExecute signals onStart and onFinish passes the stored result field to
 * onResult.
 */
package com.solrano.login.callback;

import android.app.Activity;

import com.solrano.common.task.BaseTask;
import com.solrano.loginlib.api.LoginApi;
import com.solrano.loginlib.bean.json.LoginJsonBean;

public class LoginTask extends BaseTask {
	public LoginJsonBean result;
	private LoginCallback callback;
	private String account;
	private String password;
	private String lxt;
	/**
	 * Defaults to false, so the login is not remembered unless setRemember(true) is called.
	 */
	public boolean remember = false;
	public LoginTask(Activity activity) {
		super(activity);
	}
	public LoginTask setCallback(LoginCallback callback) {
		this.callback = callback;
		return this;
	}
	public LoginTask setCredentials(String account,String password,String lxt){
		this.account = account;
		this.password = password;
		this.lxt = lxt;
		return this;
	}
	@Override
	protected String runInBackground(String... params) {
		LoginApi api = new LoginApi(null);
		result = api.loginByPasswordForce(account,password,lxt,remember);
		return null;
	}
	@Override
	protected void onFinish(String result) {
		super.onFinish(result);
		if (callback != null) {
			callback.onResult(this.result);
		}
	}
	public void setRemember(boolean remember){
		this.remember=remember;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}
}
