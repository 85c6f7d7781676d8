/*
 * Plain data for one music list entry: a name and an image resource id.
 */
package com.solrano.sendtopic.bean;

/** 选择音乐列表的一首：名称与图标（res_id，图片资源） */
public class Music {
	public String name;
	public int res_id;
}
