/*
 * Fetches a user record from an XML URL and then logs that user in with a password login, inside
 * the progress dialog of ProgressDialogTask. runInBackground chains UserXmlFetcher.fetchUser and
 * LoginApi.loginByPassword and stores the login bean in loginResult. onFinish marks success only
 * for errortype 0 and passes loginResult to the LoginCallback before the base finish runs. The
 * constructor decides once whether the dialog is used.
 */
package com.solrano.login.task.net;

import android.app.Activity;

import com.solrano.login.callback.LoginCallback;
import com.solrano.loginlib.api.LoginApi;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.json.LoginJsonBean;

import java.io.IOException;
import java.net.MalformedURLException;

import org.xmlpull.v1.XmlPullParserException;

public class XmlLoginTask extends ProgressDialogTask {
	protected boolean showLoadingDialog=true;
	protected String url;
	private LoginCallback callback2;
	LoginJsonBean loginResult;
	public XmlLoginTask(Activity activity, String url) {
		  // Shows the dialog by default.
		  this(activity,url,true);
	}
	public XmlLoginTask(Activity activity, String url,boolean isShowDialog) {
		super(activity);
		this.url=url;
		showLoadingDialog=isShowDialog;
		if(isShowDialog){
		    setMessage("正在验证账号...");
			// With the dialog enabled it is made non-cancelable, so the user cannot dismiss it
			// while the account is checked.
			dialog.setCancelable(false);
		}else{
			setShowDialog(false);
		}
	}
	public XmlLoginTask setCallback(LoginCallback callback) {
		this.callback2 = callback;
		return this;
	}

	@Override
	protected String runInBackground(String... params) {
		System.out.println("开始获取数据。。。。。。");
		//网址转数据
		LoginJsonBean respBean = null;
        try {
			respBean = UserXmlFetcher.fetchUser(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Fetch failures are only printed; respBean stays null, no login is attempted and
			// loginResult stays null.
			e.printStackTrace();
		}

        System.out.println("获取数据。success。。。。。");
		//自动登陆获取用户数据
        LoginApi mloginApi = new LoginApi(null);
		if(respBean != null  &&  respBean.userlist != null && respBean.userlist.size()>0){
			BaseUserBean user=respBean.userlist.get(0);
			// The numeric userid becomes the account string, for example 1234 becomes "1234".
			loginResult=mloginApi.loginByPassword(user.userid+"", user.password, user.lxt);

			//登陆成功后密码替换为xml中的密码
			if(loginResult !=null && loginResult.userlist != null  &&  loginResult.userlist.size()>0){
				if(respBean != null  &&  respBean.userlist != null && respBean.userlist.size()>0){
					loginResult.userlist.get(0).password = respBean.userlist.get(0).password;
				}
			}
		}
		
		return "";
	}

	@Override
	protected void onFinish(String result) {
		try {
			if (loginResult != null) {
				// Only errortype 0 counts as success; other codes still reach the callback with
				// loginResult.
				if(loginResult.errortype==0){
					setSuccess(true);
				}
				 
			}
		} catch (Exception e) {
			
		}
		
		if (callback2 != null) {
			// The callback receives null when the fetch or the login produced nothing.
			callback2.onResult(this.loginResult);
		}
		super.onFinish(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback2 != null) {
			callback2.onStart();
		}

	}
	
}
