package com.solrano.message.lexunframemessageback.bean;

/**
 * 群的通知：noticetype 1 为入群申请（rid 是它的号，msg 是申请的话），2 为有人退群；writetimelong 为毫秒时间。
 */
public class GroupNotice {
	public int groupid;
	public int rid;
	public String userface;
	public String nick;
	public String msg;
	public int noticetype;
	public long writetimelong;
}
