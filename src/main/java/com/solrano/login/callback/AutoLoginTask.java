/*
 * Runs an automatic registration in the background and hands the resulting login bean to a
 * LoginCallback. Before the request it initialises the device id from the activity when DeviceInfo
 * reports it empty. onPreExecute fires onStart, runInBackground stores the bean in the public
 * result field, and onFinish passes that field, not its String argument, to onResult.
 */
package com.solrano.login.callback;

import android.app.Activity;
import android.text.TextUtils;

import com.solrano.common.task.BaseTask;
import com.solrano.common.device.DeviceInfo;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.api.LoginApi;
import com.solrano.loginlib.bean.json.LoginJsonBean;

public class AutoLoginTask extends BaseTask {
	public LoginJsonBean result;
	private LoginCallback callback;
	Activity activity;
	public AutoLoginTask(Activity activity) {
		super(activity);
		this.activity=activity;
	}
	public AutoLoginTask setCallback(LoginCallback callback) {
		this.callback = callback;
		return this;
	}
	@Override
	protected String runInBackground(String... params) {
		if(TextUtils.isEmpty(DeviceInfo.getDeviceId())){
			LoginHelper.initDeviceId(activity);
		}
		LoginApi api = new LoginApi(null);
		result =api.autoRegister();
		// Returns null; the outcome reaches the callback only through the result field.
		return null;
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
