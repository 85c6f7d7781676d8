/*
 * Sends profile requests for the logged-in user through the inherited post and parses each answer
 * into the class passed to it. Every request carries the lxt value read from preferences, which is
 * empty when none is stored.
 */
package com.solrano.loginlib.api;

import android.content.Context;

import com.solrano.common.util.PrefsUtil;
import com.solrano.loginlib.bean.json.BaseJsonBean;
import com.solrano.loginlib.bean.json.UserInfoJsonBean;

/** The logged-in user's profile: read it, change nick or signature. */
public class UserInfoApi extends LoginApi {

	public UserInfoApi(Context context) {
		super(context);
	}

	public UserInfoJsonBean getUserInfo(int userId) {
		return post("userinfo.aspx", UserInfoJsonBean.class, "userid", userId + "", "lxt", PrefsUtil.getString(context, "lxt", ""));
	}

	/**
	 * editNick and editSignName post to the same editinfo.aspx and differ only in the field they
	 * fill: nick or memo.
	 */
	public BaseJsonBean editNick(String nick) {
		return post("editinfo.aspx", BaseJsonBean.class, "nick", nick, "lxt", PrefsUtil.getString(context, "lxt", ""));
	}

	public BaseJsonBean editSignName(String sign) {
		return post("editinfo.aspx", BaseJsonBean.class, "memo", sign, "lxt", PrefsUtil.getString(context, "lxt", ""));
	}
}
