package com.solrano.sjgslib.bean;

/**
 * An attachment of a post: its file type, title, size in bytes and address.
 */
public class TopicExBean {
	public int exid;
	public String title;
	public String exfiletype;
	public long filesize;
	public String actpath;
}
