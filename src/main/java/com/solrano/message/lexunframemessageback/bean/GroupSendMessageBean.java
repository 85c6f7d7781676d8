package com.solrano.message.lexunframemessageback.bean;

/**
 * 一条群发消息对某个接收人的发送状态（GroupSendMessageDao）。
 */
public class GroupSendMessageBean {
	/** 状态记录 id */
	public int rid;
	/** 所属消息的 rid（MessageDao） */
	public int msgrid;
	/** 群发 id（负数，即群发会话的对方 id） */
	public int groupid;
	/** 接收人 */
	public int userid;
	public String nick;
	/** 同 MessageBean.sendstate：1 已发送，2 已读，3 发送成功，-1 失败，-2 拒收，其余为发送中 */
	public int sendstate;
	public String errormsg;
}
