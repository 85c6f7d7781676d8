/*
 * A Handler that only holds its SystemInforActivity and handles no messages itself.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.os.Handler;

/** 系统信息界面的主线程处理器 */
class SystemInforHandlerCallback extends Handler {
	final SystemInforActivity activity;

	SystemInforHandlerCallback(SystemInforActivity activity) {
		this.activity = activity;
	}
}
