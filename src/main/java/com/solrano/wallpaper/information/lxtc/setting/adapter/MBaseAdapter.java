package com.solrano.wallpaper.information.lxtc.setting.adapter;

import android.widget.BaseAdapter;

/**
 * 壁纸列表适配器的基类
 */
public abstract class MBaseAdapter extends BaseAdapter {
}
