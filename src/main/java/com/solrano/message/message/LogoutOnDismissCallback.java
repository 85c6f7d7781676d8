/*
 * Logs the user out once the offline tip closes. It finishes the chat activity, clears local
 * message data, and resets the user fields in UserInfo, saved preferences and LoginHelper to zero
 * or empty. It then starts the login screen in a new task.
 */
package com.solrano.message.message;

import android.content.Intent;

import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.login.utils.LoginHelper;
import com.solrano.common.util.PrefsUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.view.TipDismissListener;

/** 提示框关闭自动退出登录 */
class LogoutOnDismissCallback implements TipDismissListener {

	final OfflineMessageTipRunnable offlineTipRunnable;

	LogoutOnDismissCallback(OfflineMessageTipRunnable offlineTipRunnable) {
		this.offlineTipRunnable = offlineTipRunnable;
	}

	@Override
	public void onDismiss() {
		offlineTipRunnable.listener.activity.finish();
		MessageUtils.clearLocalData(offlineTipRunnable.listener.activity.getApplicationContext());
		UserInfo.userId = 0;
		UserInfo.lxt = "";
		UserInfo.nick = "";
		UserInfo.userFace = "";
		PrefsUtil.putString(offlineTipRunnable.listener.activity.context, "lxt", "");
		// Preferences store the user id as the string "0", while UserInfo and LoginHelper hold it
		// as the number 0.
		PrefsUtil.putString(offlineTipRunnable.listener.activity.context, "userid", "0");
		PrefsUtil.putString(offlineTipRunnable.listener.activity.context, "nick", "");
		PrefsUtil.putString(offlineTipRunnable.listener.activity.context, "userface", "");
		// isKeepAccount is reset to 0 along with the credentials.
		PrefsUtil.putInt(offlineTipRunnable.listener.activity.context, "isKeepAccount", 0);

		LoginHelper.userId = 0;
		LoginHelper.lxToken = "";
		LoginHelper.nickname = "";
		LoginHelper.userFace = "";

		Intent i = new Intent(offlineTipRunnable.listener.activity.context, LoginAct.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		offlineTipRunnable.listener.activity.startActivity(i);
	}
}
