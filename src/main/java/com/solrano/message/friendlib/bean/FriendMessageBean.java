package com.solrano.message.friendlib.bean;

/**
 * 长连接 "friend" 指令的内容：type 1 保存好友 info，0 删除 userid 与 friuserid 的好友关系。
 */
public class FriendMessageBean {
	public int userid;
	public int friuserid;
	public int type;
	public FriendBean info;
}
