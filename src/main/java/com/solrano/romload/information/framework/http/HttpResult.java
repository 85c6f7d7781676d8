/*
 * Holds a status code string plus either a text body or a Bitmap. The constructor used decides
 * which one is set, and the other stays null.
 */
package com.solrano.romload.information.framework.http;

import android.graphics.Bitmap;

import org.apache.http.HttpStatus;

/**
 * Http请求的response，返回String或Bitmap对象
 */
public class HttpResult {
	private String statusCode;
	private String response;
	private Bitmap bitresponse;
	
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

	public String getStatusCode() {
		return statusCode;
	}
	
	public String getResponse() {
		return response;
	}
	
	/**
	 * Only the exact string "200" counts as normal, so any other 2xx code returns false.
	 */
	public boolean isResponseNormal() {
	    return String.valueOf(HttpStatus.SC_OK).equals(statusCode);
	}
}
