/*
 * Receives the QQ SDK's login outcome for LoginAct. Each of the three callbacks first clears
 * qqLoggingIn and calls logoutQQ. On completion the reply's text is parsed with Gson into
 * QQSDKLoginBean; a ret of 0 with a non-empty openid starts a UserInfoTask, whose result reaches
 * LoginAct through QQOpenIdListener. A cancel ends quietly, while an error, a null reply or a
 * rejected reply shows the failure toast.
 */
package com.solrano.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.login.callback.UserInfoTask;
import com.solrano.login.ui.ToastHelper;
import com.solrano.loginlib.bean.QQSDKLoginBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQLoginListener implements IUiListener {

	final LoginAct owner;
	
	QQLoginListener(LoginAct act){
		owner = act;
	}
	
	@Override
	public void onCancel() {
		owner.qqLoggingIn = false;
		owner.logoutQQ();
	}
	
	@Override
	public void onComplete(Object obj) {
		try {
			owner.qqLoggingIn = false;
			owner.logoutQQ();
			if (obj == null) {
				ToastHelper.showToast(
						owner, "很抱歉，QQ登陆失败，请重试");
				return;
			}
			String str = obj.toString();

			Gson gson = new Gson();
			QQSDKLoginBean qqBean = gson.fromJson(str, QQSDKLoginBean.class);
			if (qqBean.ret == 0
					&& !TextUtils.isEmpty(qqBean.openid)) {
				UserInfoTask task = new UserInfoTask(owner,
						qqBean.openid);
				// The listener is given this object so it can reach owner.
				task.setCallback(new QQOpenIdListener(this));
				task.execute();
			} else {
				ToastHelper.showToast(
						owner, "很抱歉，QQ登陆失败，请重试");
			}
		} catch (Exception e) {
			// Parse failures end here with the same failure toast.
			e.printStackTrace();
			ToastHelper.showToast(
					owner, "很抱歉，QQ登陆失败，请重试");
		}
	}
	
	@Override
	public void onError(UiError error) {
		owner.qqLoggingIn = false;
		owner.logoutQQ();
		ToastHelper.showToast(
				owner, "很抱歉，QQ登陆失败，请重试");
	}

}
