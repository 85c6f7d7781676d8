package com.solrano.message.lexunframemessageback.bean;

/**
 * 群发列表中的一个接收人（GroupSendDao 按负数的群发 id 保存）。
 */
public class GroupSendBean {
	public int userid;
	public String nick;
	public String userface;
}
