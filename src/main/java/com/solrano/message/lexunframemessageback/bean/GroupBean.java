package com.solrano.message.lexunframemessageback.bean;

/**
 * 群资料，由服务的 JSON 读出，本地存在 GroupBeanStore 中。
 */
public class GroupBean {
	public int groupid;
	public String groupname;
	public String groupicon;
	/** 群公告 */
	public String notice;
	public int usercount;
	/** 加群方式：0 任何人可加，1 需验证，2 不允许加入 */
	public int entertype;
	/** 群主（创建者）id */
	public int userid;
}
