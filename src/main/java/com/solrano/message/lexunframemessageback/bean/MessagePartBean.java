package com.solrano.message.lexunframemessageback.bean;

/**
 * 消息正文的一段（MessageParser 拆出）：type 1 为文字（content 为 HTML），2 为图片（content 为地址）。
 */
public class MessagePartBean {
	public int type;
	public String content;
}
