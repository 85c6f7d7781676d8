package com.solrano.loginlib.bean.json;

/** Every login server answer: errortype 0 is success, else msg tells why. */
public class BaseJsonBean {
	public int errortype;
	public String msg = "";
}
