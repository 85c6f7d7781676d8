package com.solrano.message.friendlib.bean;

import java.io.Serializable;

/**
 * 好友（或黑名单）中的一个用户：userid 的好友 friuserid。可放进 Bundle 在页面间传递。
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 本机用户 id（这条关系的主人） */
	public int userid;
	public int friuserid;
	public String frinick;
	/** 头像地址 */
	public String img;
}
