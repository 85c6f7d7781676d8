/*
 * Plain holder; isadmin and isblack are int flags, not booleans, and both default to 0.
 */
package com.solrano.message.lexunframemessageback.bean;

/**
 * 聊天室里的用户：isadmin 1 为管理员，isblack 1 为被禁言。
 */
public class ChatroomUserBean {
	public int userid;
	public String nick;
	public String userface;
	public int isadmin;
	public int isblack;
}
