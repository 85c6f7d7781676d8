package com.solrano.wallpaper.information.lxtc.setting.bean;

/**
 * 图片, as the server's pic[] gives it.
 */
public class PicListBean {

	public String title;
	public String prevurl;
}
