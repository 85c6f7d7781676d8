package com.solrano.message.chatroom;

import android.content.Intent;

import com.solrano.message.frame.service.LocationCallback;
import com.solrano.message.message.LocationOverlayAct;
import com.solrano.message.util.MessageUtils;

/**
 * The place was found (LocationService): the progress closes and the map screen opens on it; its
 * answer (request 7) sends the place.
 */
class ChatRoomLocationCallback implements LocationCallback {
	final ChatRoomChatDetailAct activity;

	ChatRoomLocationCallback(ChatRoomChatDetailAct activity) {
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
