/*
 * Holds the profile in info, beside the inherited errortype and msg.
 */
package com.solrano.loginlib.bean.json;

import com.solrano.loginlib.bean.UserInfoBean;

/** A profile answer. */
public class UserInfoJsonBean extends BaseJsonBean {
	public UserInfoBean info;
}
