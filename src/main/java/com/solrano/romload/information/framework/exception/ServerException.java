/*
 * Server-side failure, a subtype of NetworkException whose constructors each delegate to the
 * parent constructor with the same parameters, so error codes behave identically.
 */
package com.solrano.romload.information.framework.exception;

/**
 * 服务器内部错误，如:1.javabean转化出现异常 2.服务器内部接口调用异常 3.服务器操作出现异常
 */
public class ServerException extends NetworkException {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	public ServerException() {
		super();
	}

	public ServerException(Exception ex) {
		super(ex);
	}

	public ServerException(String errCode) {
		super(errCode);
	}

	public ServerException(String errCode, String msg) {
		super(errCode, msg);
	}

	public ServerException(String errCode, Exception e) {
		super(errCode, e);
	}
}
