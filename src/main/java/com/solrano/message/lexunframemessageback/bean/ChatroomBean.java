/*
 * Plain data holder with public fields and no logic; both counts default to 0.
 */
package com.solrano.message.lexunframemessageback.bean;

/**
 * 聊天室：编号、名称、图标地址、在线人数与容量。
 */
public class ChatroomBean {
	public int roomid;
	public String roomname;
	public String icon;
	public int usercount;
	public int maxusercount;
}
