/*
 * Runs the phone-type lookup as a BaseTask. Callers set the context, user agent and callback
 * through chained setters before starting it. runInBackground queries PhoneTypeApi and keeps the
 * result in pageBean, and onFinished hands that field to the callback.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solrano.common.task.BaseTask;
import com.solrano.sjgslib.api.PhoneTypeApi;
import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;

public class PhoneTypeTask extends BaseTask {
	private PhoneTypeByUaPageBean pageBean;
	private Context context;
	private String userAgent;
	private int type;
	private PhoneTypeCallback callback;
	
	public PhoneTypeTask(Activity ac){
		super(ac);
	}

	public PhoneTypeTask setUserAgent(int type,String userAgent){
		this.userAgent = userAgent;
		this.type = type;
		return this;
	}

	public PhoneTypeTask setContext(Context context){
		this.context = context;
		return this;
	}
	
	public PhoneTypeTask setCallback(PhoneTypeCallback callback){
		this.callback = callback;
		return this;
	}
	
	@Override
	protected String runInBackground(String... params) {
		// With a null or empty user agent, no query is made and pageBean stays null, which is what
		// the callback then receives; the returned string is always null.
		if(!TextUtils.isEmpty(userAgent)){
			pageBean = (new PhoneTypeApi(context)).getPhoneTypeByUa(type, userAgent);
		}
		return null;
	}
	@Override
	protected void onFinished(String result) {
		super.onFinished(result);
		if(callback!=null){
			Log.v("HXYTASK","onPostExecute"+pageBean);
			callback.onPhoneType(pageBean);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
