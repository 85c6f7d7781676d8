package com.solrano.wallpaper.information.lxtc.setting.view;

import com.solrano.wallpaper.information.lxtc.setting.bean.PicClassBean;
import com.solrano.wallpaper.information.lxtc.setting.util.WallpaperTabController;

/**
 * 分类壁纸: the pictures of the class in the extra "class", for the wallpaper type in "typeid".
 */
public class WallpaperClassAct extends MBaseActivity {

	@Override
	protected void buildTabs() {
		PicClassBean picClass = (PicClassBean) getIntent().getSerializableExtra("class");
		wallpapertype = getIntent().getIntExtra("typeid", wallpapertype);
		setTitle(picClass.classname);
		tabs.add(new WallpaperTabController(this, asyncImageLoader, 0, wallpapertype, picClass.classid, 1, "1"));
	}
}
