package com.solrano.loginlib.bean;

/** One account as the login server returns it. */
public class BaseUserBean {
	public int userid;
	public String nick = "";
	public String lxt = "";
	public String userface = "";
	public String facebig = "";
	public String password = "";
	public long stone;
}
