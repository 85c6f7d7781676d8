package com.solrano.sjgs.bean;

/**
 * A cell of the Q&A home's grid: its picture and text.
 */
public class RequestItemBean {
	public int imgResId;
	public String destext;

	public RequestItemBean(int imgResId, String destext) {
		this.imgResId = imgResId;
		this.destext = destext;
	}
}
