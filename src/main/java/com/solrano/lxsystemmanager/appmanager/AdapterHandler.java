/*
 * A Handler that only holds its AppListAdapter and handles no messages itself.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.os.Handler;

/** 应用列表的主线程处理器 */
class AdapterHandler extends Handler {
	final AppListAdapter adapter;

	AdapterHandler(AppListAdapter adapter) {
		this.adapter = adapter;
	}
}
