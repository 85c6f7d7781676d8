/*
 * Handles a login task for LoginAct. It shows dialog 2 on start; on the result it dismisses that
 * dialog, clears isLogining, and then either saves the first returned user and finishes or shows
 * an error toast.
 */
package com.solrano.login;

import com.solrano.login.callback.LoginTaskCallback;
import com.solrano.login.ui.ToastHelper;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.json.LoginJsonBean;
import com.solrano.sjgsparts.Strings;

class LoginResultListener implements LoginTaskCallback {

	final LoginAct owner;

	LoginResultListener(LoginAct act) {
		owner = act;
	}

	@Override
	public void onStart() {
		owner.showDialog(2);
	}

	@Override
	public void onResult(Object obj) {
		// dismissDialog throws if dialog 2 was never shown, so the call is wrapped and any
		// exception is only logged.
		if (owner.waitDialog != null && !owner.isFinishing())
			try {
				owner.dismissDialog(2);
			} catch (Exception e) {
				e.printStackTrace();
			}

		owner.isLogining = false;
		if (obj != null && obj instanceof LoginJsonBean) {
			LoginJsonBean loginResult = (LoginJsonBean) obj;
			// A positive errortype or a null userlist shows the server message; errortype 0 or
			// below with an empty list does nothing further.
			if (loginResult.errortype > 0 || loginResult.userlist == null) {
				ToastHelper.showToast(owner, loginResult.msg);
			} else {
				if (loginResult.userlist != null
						&& loginResult.userlist.size() > 0) {
					System.out.println("imei一个用户 直接保存.....");
					BaseUserBean bean = loginResult.userlist.get(0);
					owner.saveUserAndFinish(bean, true);
				}
			}
		} else {
			ToastHelper.showToast(owner, Strings.login_exception);
		}
	}

}
