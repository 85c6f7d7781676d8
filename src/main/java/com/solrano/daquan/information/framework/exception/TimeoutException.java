/*
 * A timeout in connecting or transferring, as an IException that a handler can tell apart from
 * other failures.
 */
package com.solrano.daquan.information.framework.exception;

/**
 * 连接或数据传输超时
 */
public class TimeoutException extends IException {

	private static final long serialVersionUID = 1L;

	public TimeoutException(String message) {
		super(message);
	}

	public TimeoutException(String message, Exception e) {
		super(message, e);
	}
}
