/*
 * Resends the password-recovery code for the host activity's phone and posts a Message whose obj
 * is the text to show: the server's msg on failure, or the tips_getcode_again string on success.
 * Nothing is requested or posted when phone is empty, and a null response posts a message with a
 * null obj.
 */
package com.solrano.login;

import android.os.Message;
import android.util.Log;

import com.solrano.loginlib.api.FindPwdApi;
import com.solrano.loginlib.bean.json.BaseJsonBean;
import com.solrano.sjgsparts.Strings;

class ResendCodeRunnable implements Runnable {

	final GetAgainClickListener host;
	
	ResendCodeRunnable(GetAgainClickListener host) {
		this.host = host;
	}

	@Override
	public void run() {
		Log.e("getcode_again", "开始重新发送验证码：phone:" + host.activity.phone);
		
		if (host.activity.phone == null || "".equals(host.activity.phone)) return;
		
			//再次请求
			
			FindPwdApi api = new FindPwdApi(host.activity);
			BaseJsonBean regResult =  api.requestFindPwdCode( host.activity.phone);
			
			Message msg = new Message();
			
			if (regResult == null || regResult.errortype != 0) {
				msg.obj = regResult == null ? null : regResult.msg;
			} else {
				msg.obj =  host.activity.getString(Strings.tips_getcode_again);
			
			}
			host.activity.handler.sendMessage(msg);
			
	}

}
