/*
 * A single public text field with no methods; it stays null until set.
 */
package com.solrano.message.frame.service.bean;

/**
 * 服务推来的离线消息提示。
 */
public class MessageOffline {
	public String message;
}
