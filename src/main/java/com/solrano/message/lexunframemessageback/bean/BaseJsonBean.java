/*
 * Base of several response beans; result defaults to 0, which callers treat as failure.
 */
package com.solrano.message.lexunframemessageback.bean;

/**
 * 接口的通用回应：result 1 为成功，msg 为提示文字。
 */
public class BaseJsonBean {
	public int result;
	public String msg;
}
