/*
 * One page of pictures, named after the server's pic array.
 */
package com.solrano.wallpaper.information.lxtc.setting.pagebean;

import com.solrano.wallpaper.information.lxtc.setting.bean.PicListBean;

import java.util.List;

/**
 * 图片列表的一页
 */
public class PicListPageBean {

	public List<PicListBean> pic;
}
