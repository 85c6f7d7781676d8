package com.solrano.message.frame.service.bean;

/**
 * 长连接推来的一条指令：cmd 为指令名（如 "friend"），jsonmessage 为指令内容的 JSON。
 */
public class SocketMessage {
	public String cmd;
	public String jsonmessage;
}
