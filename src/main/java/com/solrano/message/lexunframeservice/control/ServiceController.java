/*
 * Turns a notification code into a broadcast scoped to the app's own package. Only
 * FRIEND_DATA_LOADED produces a broadcast. The Context has to be set first, which
 * ServiceController2's constructor does, and until then post drops every call.
 */
package com.solrano.message.lexunframeservice.control;

import android.content.Context;
import android.content.Intent;

/**
 * 私信服务发往应用各处的通知：post(7, ...) 表示好友数据已更新，发出广播
 * com.android.solrano.pmsg.loaddata.finish（好友列表收到后重新读取）。应用的 Context 由 setContext 给出
 * （ServiceController2 建立时给）；还没有时不发。
 */
public class ServiceController {
	/** 好友数据已更新 */
	public static final int FRIEND_DATA_LOADED = 7;
	/** 好友数据已更新的广播 */
	public static final String ACTION_LOAD_FINISH = "com.android.solrano.pmsg.loaddata.finish";

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final ServiceController instance = new ServiceController();

	/**
	 * volatile because setContext and post can run on different threads.
	 */
	private volatile Context context;

	private ServiceController() {
	}

	public static ServiceController getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 发出 what 所指的通知，content 随广播（extra "content"）带出；不认识的 what 不发 */
	public void post(int what, String content) {
		// A local copy, so the null check and the later uses all see the same Context even if
		// setContext runs meanwhile.
		Context target = context;
		if (target == null || what != FRIEND_DATA_LOADED) {
			return;
		}
		Intent intent = new Intent(ACTION_LOAD_FINISH);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(target.getPackageName());
		intent.putExtra("content", content);
		target.sendBroadcast(intent);
	}
}
