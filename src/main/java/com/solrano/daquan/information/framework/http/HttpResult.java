/*
 * Carries an HTTP status code as a string together with either a text body or a decoded Bitmap;
 * each constructor fills one and leaves the other null.
 */
package com.solrano.daquan.information.framework.http;

import android.graphics.Bitmap;

import org.apache.http.HttpStatus;

/**
 * 
 * HttpResult http应答结果
 *
 */
public class HttpResult {

	public HttpResult(String statusCode, String response) {
		this.statusCode = statusCode;
		this.response = response;
	}

	public HttpResult(String statusCode, Bitmap response) {
		this.statusCode = statusCode;
		this.bitresponse = response;
	}

	public Bitmap getBitresponse() {
		return bitresponse;
	}

	public void setBitresponse(Bitmap bitresponse) {
		this.bitresponse = bitresponse;
	}

	private String statusCode;// 响应状态码
	private String response;

	private Bitmap bitresponse;

	/**
	 * get 响应状态码
	 */
	public String getStatusCode() {
		return statusCode;
	}

	public String getResponse() {
		return response;
	}

	/**
	 * 是否参数代表http请求成功
	 * 
	 * @return true成功,false失败
	 * */
	public boolean isResponseNormal() {
		// Matches only the exact string "200", so other 2xx codes and a null status count as
		// failure.
		return String.valueOf(HttpStatus.SC_OK).equals(statusCode);
	}

}
