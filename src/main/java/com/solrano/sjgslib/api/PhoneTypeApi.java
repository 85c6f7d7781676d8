package com.solrano.sjgslib.api;

import android.content.Context;

import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;

/**
 * 按 UA 查询机型。No file names the server of this lookup, so the task that calls it
 * (PhoneTypeTask) finds no model, and the screens keep the cached name or Build.MODEL.
 */
public class PhoneTypeApi {
	protected final Context context;

	public PhoneTypeApi(Context context) {
		this.context = context;
	}

	public PhoneTypeByUaPageBean getPhoneTypeByUa(int type, String userAgent) {
		return null;
	}
}
