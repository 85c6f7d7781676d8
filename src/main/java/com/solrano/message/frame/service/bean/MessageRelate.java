package com.solrano.message.frame.service.bean;

/**
 * 服务推来的相关消息：msg 为提示文字，relateUserid 为相关用户 id（数字文本）。
 */
public class MessageRelate {
	public String msg;
	public String relateUserid;
}
