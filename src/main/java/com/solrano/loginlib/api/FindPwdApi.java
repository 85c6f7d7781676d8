package com.solrano.loginlib.api;

import android.content.Context;

import com.solrano.loginlib.bean.json.BaseJsonBean;
import com.solrano.loginlib.bean.json.FindPwdJsonBean;

/** Password recovery: a code sent to the bound phone, its check, the new password. */
public class FindPwdApi extends LoginApi {
	/** The phone (or user id) that the last code was asked for: the code's check names it. */
	private static String phone = "";

	public FindPwdApi(Context context) {
		super(context);
	}

	public BaseJsonBean requestFindPwdCode(String phoneOrUserId) {
		phone = phoneOrUserId;
		return post("findpwdcode.aspx", BaseJsonBean.class, "phone", phoneOrUserId);
	}

	public FindPwdJsonBean verifyFindPwdCode(String code) {
		return post("findpwdcheck.aspx", FindPwdJsonBean.class, "phone", phone, "code", code);
	}

	public BaseJsonBean resetPassword(int userId, String code, String password) {
		return post("resetpwd.aspx", BaseJsonBean.class, "userid", userId + "", "code", code, "pwd", password);
	}
}
