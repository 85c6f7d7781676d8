package com.solrano.message.frame.service;

/**
 * 长连接的监听：连接打开、关闭，以及收到的每一行（一个 SocketMessage 的 JSON）。在连接的读线程上调用。
 */
public interface SocketListener {
	/** 连接已打开 */
	void onOpen(String msg);

	/** 连接已关闭，msg 为原因 */
	void onClose(String msg);

	/** 收到一行：{"cmd": 指令, "jsonmessage": 指令内容的 JSON} */
	void onMessage(String msg);
}
