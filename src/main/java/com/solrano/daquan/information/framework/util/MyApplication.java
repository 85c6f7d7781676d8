package com.solrano.daquan.information.framework.util;

import android.app.Application;
import android.content.Context;

/**
 * The application: models, toasts and databases take their context from it.
 */
public class MyApplication extends Application {

	private static MyApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static MyApplication getApp() {
		return app;
	}

	public static Context getAppContext() {
		return app.getApplicationContext();
	}
}
