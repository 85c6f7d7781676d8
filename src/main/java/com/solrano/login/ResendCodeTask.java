/*
 * Requests a fresh verification code for the presenter's fragment and reports the outcome as a
 * toast through the fragment's handler. Nothing happens when the fragment's phone is null or
 * empty. operateType picks the request: 2 asks with the locally stored user's id, 3 asks for a
 * phone-binding code, and any other value asks with the phone number.
 */
package com.solrano.login;

import android.os.Message;
import android.util.Log;

import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.api.BindPhoneApi;
import com.solrano.loginlib.api.FindPwdApi;
import com.solrano.loginlib.bean.json.BaseJsonBean;
import com.solrano.sjgsparts.Strings;

/**
 * 重新获取验证码（忘记密码 ， 修改密码 ， 绑定手机）
 */
class ResendCodeTask implements Runnable{

	final PwdFlowPresenter owner;
	
	ResendCodeTask(PwdFlowPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Log.e("getcode_again", "开始重新发送验证码：phone:" + owner.fragment.phone);
		if (owner.fragment.phone != null && !"".equals(owner.fragment.phone)) {
			FindPwdApi api = new FindPwdApi(
					owner.fragment.activity);

			BaseJsonBean msg = null;
			// 2: 修改密码，使用本地登录用户的 id
			if (owner.fragment.operateType == 2) {
				LoginHelper helper = new LoginHelper(
						owner.fragment.activity);
				// The local user must be loaded before getUserId can return it.
				helper.loadLocalUser();

				// Appending an empty string turns the numeric id into the String the request
				// takes.
				msg = api.requestFindPwdCode(helper
						.getUserId() + "");
				System.out.println("修改密码重发..............."
						+ helper.getUserId());
			} else if (owner.fragment.operateType == 3) { // 绑定手机：绑定的验证码
				msg = new BindPhoneApi(owner.fragment.activity).requestBindCode(owner.fragment.phone);
			} else {
				msg = api.requestFindPwdCode(owner.fragment.phone);
				System.out.println("忘记密码重发.........phone......"
						+ owner.fragment.phone);
			}
			// A zero errortype shows the local resend tip; any other result shows the server's
			// message. Nothing is posted when no result came back.
			Message sendingMsg = new Message();
			if(msg!=null && msg.errortype == 0){
				sendingMsg.obj = owner.fragment.activity.getString(Strings.tips_getcode_again);
			}else if(msg!=null){
				sendingMsg.obj = msg.msg;
			}else{
				return;
			}
			// Posting through the handler shows the toast on the handler's looper thread rather
			// than on the thread running run.
			owner.fragment.handler.sendMessage(sendingMsg);
		}
		
	}

}
