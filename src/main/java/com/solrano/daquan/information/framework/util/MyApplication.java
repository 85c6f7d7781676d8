package com.solrano.daquan.information.framework.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.solrano.lexundownmanager.CDownload;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: models, toasts and databases take their context from it.
 */
public class MyApplication extends Application {

	private static MyApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// 下载管理: files go to appDownLoad on the storage card
		CDownload.initDownLoad(this, null, Environment.getExternalStorageDirectory().getAbsolutePath() + "/appDownLoad/");
		// The image loader the message screens show avatars and pictures with
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static MyApplication getApp() {
		return app;
	}

	public static Context getAppContext() {
		return app.getApplicationContext();
	}
}
