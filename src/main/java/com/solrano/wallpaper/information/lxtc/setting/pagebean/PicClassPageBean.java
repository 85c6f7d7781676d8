/*
 * One page of picture classes, named after the server's picclass array.
 */
package com.solrano.wallpaper.information.lxtc.setting.pagebean;

import com.solrano.wallpaper.information.lxtc.setting.bean.PicClassBean;

import java.util.List;

/**
 * 图片分类的一页
 */
public class PicClassPageBean {

	public List<PicClassBean> picclass;
}
