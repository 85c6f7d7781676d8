/*
 * A single public text field with no methods; it stays null until set.
 */
package com.solrano.message.frame.service.bean;

/**
 * 服务推来的提示文字。
 */
public class MessageTips {
	public String tips;
}
