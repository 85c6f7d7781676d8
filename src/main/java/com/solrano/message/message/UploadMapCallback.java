package com.solrano.message.message;

import com.solrano.message.frame.service.LocationCallback;
import com.solrano.message.util.MessageUtils;

/**
 * The position asked for by the attachment panel's place button: the locating progress closes.
 * Sending a place (the map picture, LocationOverlayAct) is Messages 4's (media).
 */
class UploadMapCallback implements LocationCallback {
	final MessageDetailActivity activity;

	UploadMapCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocation(double latitude, double longitude, float radius, String address) {
		MessageUtils.dismissProgress();
	}

	@Override
	public void onLocationFailed() {
		MessageUtils.dismissProgress();
	}
}
