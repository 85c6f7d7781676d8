/*
 * Plain data holder pairing one owner id with a blocked user's id, nick and face.
 */
package com.solrano.message.lexunframemessageback.bean;

/**
 * 黑名单中的一个用户（BlackUserDao）：userid 拉黑了 blackuserid。
 */
public class BlackUserBean {
	public int userid;
	public int blackuserid;
	public String blacknick;
	public String userface;
}
