package com.solrano.loginlib.bean;

/** A user's profile: the account plus signature (memo) and bound phone. */
public class UserInfoBean extends BaseUserBean {
	public String memo = "";
	public String phone = "";
}
