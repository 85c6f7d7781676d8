package com.solrano.romload.information.framework.bean;

/**
 * articledetail.aspx: an article, its body in HTML.
 */
public class ArticEntity extends BasePageBean {
	public String remark;
	public String writetime;
	public String content;
}
