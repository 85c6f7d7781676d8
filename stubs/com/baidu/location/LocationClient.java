/*
 * Stand-in for Baidu's location SDK (com.baidu.location.LocationClient), which no registry serves.
 * The device's position is a setting: the JVM properties baidu.location.latitude and
 * baidu.location.longitude (degrees, bd09ll), with baidu.location.radius (metres, 50 when unset) and
 * baidu.location.address. start() answers on the main thread, as the SDK does: the position with
 * locType 61, or locType 62 when no position is set; a scan span of 1000 ms or more asks again each
 * span until stop(). Only the members the app calls.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private Handler handler;
	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			BDLocation location = BDLocation.fromSettings();
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
			if (started && option != null && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler = new Handler(Looper.getMainLooper());
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		if (handler != null) {
			handler.removeCallbacks(locate);
		}
	}
}
