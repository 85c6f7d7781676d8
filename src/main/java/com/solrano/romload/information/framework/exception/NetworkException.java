/*
 * Checked exception for network failures, with an optional error code that callers read through
 * getErrorCode.
 */
package com.solrano.romload.information.framework.exception;

import com.solrano.daquan.information.framework.exception.IException;

/**
 * 网络通信异常
 */
public class NetworkException extends IException {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	protected String errCode = null;

	public NetworkException() {
		super();
	}

	public NetworkException(Exception e) {
		super(e);
	}

	public NetworkException(String errCode) {
		super();
		this.errCode = errCode;
	}

	/**
	 * errCode is passed to the superclass only, so the field stays null and getErrorCode returns
	 * null for this constructor.
	 */
	public NetworkException(String errCode, Exception e) {
		super(errCode, e);
	}

	/**
	 * The message goes to the superclass while the code is kept in the field.
	 */
	public NetworkException(String errCode, String message) {
		super(message);
		this.errCode = errCode;
	}

	public String getErrorCode() {
		return errCode;
	}
}
