/*
 * A Handler that only holds its AppManagerActivity and handles no messages itself.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.os.Handler;

/** 应用管理界面的主线程处理器 */
class MainHandler extends Handler {
	final AppManagerActivity activity;

	MainHandler(AppManagerActivity activity) {
		this.activity = activity;
	}
}
