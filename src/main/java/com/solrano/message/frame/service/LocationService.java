/*
 * Wraps one Baidu LocationClient set up for a single high-accuracy fix in bd09ll, with the
 * address. start restarts the client, and onReceiveLocation stops it again. A GPS or network fix
 * goes to the current callback, and any other result counts as a failure. If no callback is set
 * when the fix arrives, the result is dropped.
 */
package com.solrano.message.frame.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位（百度定位 SDK）：start 定位一次，把结果交给 setCallback 设置的回调。整个应用一个实例（应用换了时重新建立）。
 */
public class LocationService implements BDLocationListener {
	private static LocationService instance;

	private final Context context;
	private final LocationClient client;
	private LocationCallback callback;

	private LocationService(Context context) {
		this.context = context;
		client = new LocationClient(context);
		client.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// 扫描间隔为 0：每次 start 只定位一次
		option.setScanSpan(0);
		client.setLocOption(option);
	}

	public static synchronized LocationService getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different context builds a new instance, which starts with no callback, so the caller
		// must call setCallback again.
		if (instance == null || instance.context != app) {
			instance = new LocationService(app);
		}
		return instance;
	}

	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	/** 开始定位一次，结果在主线程交给回调 */
	public void start() {
		// Stopping first means each start begins from a stopped client, even if an earlier request
		// is still pending.
		client.stop();
		client.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		client.stop();
		// Read once into a local, so the null check and the call use the same callback.
		LocationCallback target = callback;
		if (target == null) {
			return;
		}
		if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
			target.onLocation(location.getLatitude(), location.getLongitude(), location.getRadius(), location.getAddrStr());
		} else {
			target.onLocationFailed();
		}
	}
}
