package com.solrano.wallpaper.information.lxtc.setting.bean;

import java.io.Serializable;

/**
 * 图片分类, as the server's picclass[] gives it.
 */
public class PicClassBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String classid;
	public String classname;
}
