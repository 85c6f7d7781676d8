/*
 * Applies AppScanner messages to the fragment. APPS replaces the list, redraws it and stamps
 * lastRefreshTime. SIZE counts a pending update and schedules a single REFRESH, so a burst of
 * sizes leads to few redraws.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.List;

/**
 * AppScanner 的结果：APPS 换上新的列表与数目；SIZE 记下一个应用的大小，列表至多每 REFRESH_DELAY 毫秒
 * 重画一次（经 ScanHandler）。
 */
class RefreshHandler extends Handler {
	static final int APPS = 1;
	static final int SIZE = 2;
	static final long REFRESH_DELAY = 500;
	final AppListFragment fragment;

	RefreshHandler(AppListFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == APPS) {
			fragment.apps.clear();
			fragment.apps.addAll((List<AppInfo>) msg.obj);
			fragment.adapter.notifyDataSetChanged();
			fragment.lastRefreshTime = SystemClock.uptimeMillis();
			// headText may not exist yet when the list arrives before the view is built.
			if (fragment.headText != null) {
				fragment.headText.setText("共" + fragment.apps.size() + "个应用");
			}
		} else if (msg.what == SIZE) {
			fragment.pendingCount++;
			// Example: if the last redraw was at 1000 ms and it is now 1200 ms, the wait is 300
			// ms. At 1700 ms the wait is -200 and is clamped to 0.
			long wait = fragment.lastRefreshTime + REFRESH_DELAY - SystemClock.uptimeMillis();
			// Only one REFRESH is ever queued; SIZE messages that arrive before it runs only raise
			// pendingCount.
			if (!fragment.refreshHandler.hasMessages(ScanHandler.REFRESH)) {
				fragment.refreshHandler.sendEmptyMessageDelayed(ScanHandler.REFRESH, Math.max(0, wait));
			}
		}
	}
}
