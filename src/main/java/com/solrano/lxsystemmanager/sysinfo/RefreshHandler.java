/*
 * Handler that draws RingAnimator steps. It is built without a Looper argument, so it binds to the
 * looper of the thread that creates it.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.os.Handler;
import android.os.Message;

/**
 * 系统信息页的主线程处理器：RingAnimator 的每一步（arg1 为百分比）。
 */
class RefreshHandler extends Handler {
	static final int STEP = 1;
	final SystemInfoFragment fragment;

	RefreshHandler(SystemInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == STEP) {
			// obj carries the animator itself, so each step updates the ring and text that this
			// animator was given. For example, arg1 42 shows 42%.
			RingAnimator animator = (RingAnimator) msg.obj;
			animator.progressBar.setProgress(msg.arg1);
			animator.percentText.setText(msg.arg1 + "%");
		}
	}
}
