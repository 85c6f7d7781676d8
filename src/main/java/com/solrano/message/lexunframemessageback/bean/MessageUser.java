package com.solrano.message.lexunframemessageback.bean;

/**
 * 本机登录过的一个私信账号（MessageUserDao）：mainuserid 为主账号，主账号自身的记录 userid 等于 mainuserid。
 */
public class MessageUser {
	public int mainuserid;
	public int userid;
	public String nick;
	public String userface;
	/** 该账号的未读消息数 */
	public int msgcount;
}
