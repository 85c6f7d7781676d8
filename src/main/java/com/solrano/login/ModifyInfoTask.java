/*
 * Saves an edited nickname or signature for ModifyUserInfoAct. runInBackground sends the first
 * argument through UserInfoApi, using editNick when type is 1 and editSignName otherwise. On
 * success, onFinished toasts the matching text, calls AppUtils.onUserInfoChanged and hands the
 * value back through returnResult. setType(1) must come before execute to edit the nick, because
 * an unset type is 0 and selects the signature call.
 */
package com.solrano.login;

import android.app.Activity;
import android.util.Log;

import com.solrano.common.task.BaseTask;
import com.solrano.login.ui.ToastHelper;
import com.solrano.login.utils.AppUtils;
import com.solrano.loginlib.api.UserInfoApi;
import com.solrano.loginlib.bean.json.BaseJsonBean;
import com.solrano.sjgsparts.Strings;

public class ModifyInfoTask extends BaseTask {
	final ModifyUserInfoAct activity;

	public ModifyInfoTask(ModifyUserInfoAct activity, Activity act) {
		super(act);
		this.activity = activity;
	}

	private BaseJsonBean result = null;
	public int type;
	
	public ModifyInfoTask setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	protected String runInBackground(String... arg0) {
		Log.e(" task newpwdtask", arg0[0]);

		UserInfoApi api = new UserInfoApi(activity);
		if (type == 1) {
			System.out.println(" 修改 nick");
			result = api.editNick(arg0[0]);
		} else {
			System.out.println(" 修改 sign");
			result = api.editSignName(arg0[0]);
		}

		Log.e("task  ", "---errcode:" + (result == null ? null : result.errortype));

		return arg0[0];
	}

	@Override
	protected void onFinished(String result) {
		super.onFinished(result);
		if (this.result != null && this.result.errortype == 0) {
			Log.e("task newpwdtask ", this.result.msg + "---errcode:"
					+ this.result.errortype);
			if (type == 1) {
				ToastHelper.showToast(activity,
						Strings.modify_nick_success);
			} else {
				ToastHelper.showToast(activity,
						Strings.modify_sign_success);
			}
			AppUtils.onUserInfoChanged(activity);
			activity.returnResult(result);
		} else if (this.result != null) {
			// A failed response shows the server's msg, and a null response shows nothing.
			ToastHelper.showToast(activity, this.result.msg);
		}

	}
	

}
