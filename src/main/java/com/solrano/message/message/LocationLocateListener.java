package com.solrano.message.message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;

/**
 * The map screen's own locating: when no place was passed, the first position found becomes the
 * centre and its address the place's name, with a marker; later answers (every 5 s) change nothing.
 */
class LocationLocateListener implements BDLocationListener {
	final LocationOverlayAct activity;

	LocationLocateListener(LocationOverlayAct activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeNetWorkLocation) || !activity.flag
				|| activity.isFinishing()) {
			return;
		}
		activity.flag = false;
		if (activity.center != null) {
			return;
		}
		activity.center = new LatLng(location.getLatitude(), location.getLongitude());
		if (location.getAddrStr() != null && location.getAddrStr().length() > 0) {
			activity.areaName = location.getAddrStr();
		}
		activity.addMarker(activity.center, activity.areaName, location.getRadius());
	}
}
