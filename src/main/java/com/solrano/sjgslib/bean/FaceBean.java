package com.solrano.sjgslib.bean;

/** 一个表情：经典（type 1，资源 resId）或下载的（type 2，图片文件 path）；flag 为插入正文的标记，如 BQ1001 */
public class FaceBean {
	public int type;
	public String flag;
	public int resId;
	public String path;
	/** 删除键 */
	public boolean isDeleteBtn;
}
