package com.solrano.message.lexunframemessageback.bean;

/**
 * 会话列表中的一个会话（MessageDao2）：一对一/群发以 objuserid 为对方，群聊（isgroup 1）以 objuserid 为群 id。
 */
public class SessionBean {
	public int sid;
	/** 本机用户 id */
	public int userid;
	public int objuserid;
	public String objusernick;
	public String userface;
	/** 最后一条消息的内容 */
	public String content;
	/** 未读条数 */
	public int msgcount;
	/** 最后一条消息的时间（毫秒） */
	public long updatetime;
	/** 1 群聊，0 其他 */
	public int isgroup;
}
