package com.solrano.romload.information.framework.bean;

/**
 * A screenshot of a ROM: its preview and its full-size picture.
 */
public class PicInfo {
	public int rid;
	public long filesize;
	public String prevurl;
	public String acturl;
}
