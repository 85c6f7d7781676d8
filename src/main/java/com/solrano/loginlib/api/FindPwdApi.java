package com.solrano.loginlib.api;

import android.content.Context;

import com.solrano.loginlib.bean.json.BaseJsonBean;
import com.solrano.loginlib.bean.json.FindPwdJsonBean;

/** Password recovery: a code sent to the bound phone, its check, the new password. */
public class FindPwdApi extends LoginApi {
	public FindPwdApi(Context context) {
		super(context);
	}

	public BaseJsonBean requestFindPwdCode(String phoneOrUserId) {
		return post("findpwdcode.aspx", BaseJsonBean.class, "phone", phoneOrUserId);
	}

	/** Checks a code against the phone (or user id) that the code step shows. */
	public FindPwdJsonBean verifyFindPwdCode(String phone, String code) {
		return post("findpwdcheck.aspx", FindPwdJsonBean.class, "phone", phone, "code", code);
	}

	public BaseJsonBean resetPassword(int userId, String code, String password) {
		return post("resetpwd.aspx", BaseJsonBean.class, "userid", userId + "", "code", code, "pwd", password);
	}
}
