package com.solrano.message.lexunframemessageback.bean;

/**
 * 建群的回应：result 1 为成功，msg 为提示文字，groupid 为新群的群号。
 */
public class GroupCreateJsonBean {
	public int result;
	public String msg;
	public int groupid;
}
