package com.solrano.loginlib.bean;

/** The stored device id (typeid) and its check hash (typename), table t_type. */
public class ImeiBean {
	public String typeid;
	public String typename;
}
