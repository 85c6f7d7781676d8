/*
 * Passes the one-key button's tap to CacheFragment.clearDalvikCache, where all the deleting
 * happens.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.view.View;

/** 一键清理：删除勾选的 dalvik 缓存 */
class OneKeyClickListener implements View.OnClickListener {
	final CacheFragment fragment;

	OneKeyClickListener(CacheFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.clearDalvikCache();
	}
}
