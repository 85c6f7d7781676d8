package com.solrano.message.message;

import android.content.Intent;

import com.solrano.message.frame.service.LocationCallback;
import com.solrano.message.util.MessageUtils;

/**
 * The position asked for by the attachment panel's place button: the locating progress closes and
 * the map screen (LocationOverlayAct, request 7) opens there to pick the place to send (degrees as
 * millionths, the address as its name). When no position is found only the progress closes.
 */
class UploadMapCallback implements LocationCallback {
	final MessageDetailActivity activity;

	UploadMapCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocation(double latitude, double longitude, float radius, String address) {
		MessageUtils.dismissProgress();
		Intent intent = new Intent(activity, LocationOverlayAct.class);
		intent.putExtra("type", 0);
		intent.putExtra("latitude", (int) (latitude * 1e6));
		intent.putExtra("longitude", (int) (longitude * 1e6));
		intent.putExtra("radius", radius);
		intent.putExtra("areaname", address);
		activity.startActivityForResult(intent, 7);
	}

	@Override
	public void onLocationFailed() {
		MessageUtils.dismissProgress();
	}
}
