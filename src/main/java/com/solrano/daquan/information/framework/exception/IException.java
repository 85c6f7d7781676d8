package com.solrano.daquan.information.framework.exception;

/**
 * 框架异常的基类: the exceptions a controller's task hands to its callback's onException.
 */
public class IException extends Exception {

	private static final long serialVersionUID = 1L;

	public IException() {
		super();
	}

	public IException(String message) {
		super(message);
	}

	public IException(Exception e) {
		super(e);
	}

	public IException(String message, Exception e) {
		super(message, e);
	}
}
