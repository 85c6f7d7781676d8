package com.solrano.loginlib.bean;

/** The QQ sign-in result's JSON. */
public class QQSDKLoginBean {
	public int ret = -1;
	public String openid;
	public String access_token;
}
