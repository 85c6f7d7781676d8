/*
 * For REFRESH, redraws the app list, clears pendingCount and stamps lastRefreshTime.
 * RefreshHandler uses that stamp to hold the next redraw at least REFRESH_DELAY later.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/** 重画应用列表（得到的大小显示出来） */
class ScanHandler extends Handler {
	static final int REFRESH = 1;
	final AppListFragment fragment;

	ScanHandler(AppListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == REFRESH) {
			fragment.adapter.notifyDataSetChanged();
			fragment.pendingCount = 0;
			fragment.lastRefreshTime = SystemClock.uptimeMillis();
		}
	}
}
