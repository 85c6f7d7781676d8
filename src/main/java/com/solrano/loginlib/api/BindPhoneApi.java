package com.solrano.loginlib.api;

import android.content.Context;

import com.solrano.common.util.PrefsUtil;
import com.solrano.loginlib.bean.json.BaseJsonBean;

/** Binding a phone to the logged-in account: a code sent to it, then its check. */
public class BindPhoneApi extends LoginApi {
	public BindPhoneApi(Context context) {
		super(context);
	}

	public BaseJsonBean requestBindCode(String phone) {
		return post("bindcode.aspx", BaseJsonBean.class, "phone", phone, "lxt", PrefsUtil.getString(context, "lxt", ""));
	}

	/** Checks a code against the phone that the code step shows. */
	public BaseJsonBean verifyBindCode(String phone, String code) {
		return post("bindcheck.aspx", BaseJsonBean.class, "phone", phone, "code", code, "lxt", PrefsUtil.getString(context, "lxt", ""));
	}
}
