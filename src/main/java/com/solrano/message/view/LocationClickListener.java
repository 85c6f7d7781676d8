package com.solrano.message.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.solrano.message.lexunframemessageback.MessageSplitter2;
import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A tap on a received place row: the map screen (LocationOverlayAct, type 1: view only) opens at
 * the place's latitude and longitude (millionths of degrees, "area|||lat|||lng") with its name.
 */
class LocationClickListener implements View.OnClickListener {
	static final String MAP_SCREEN = "com.solrano.message.message.LocationOverlayAct";

	final MessageReceiveLocationItem item;
	final MessageBean bean;

	LocationClickListener(MessageReceiveLocationItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		MessageSplitter2 place = new MessageSplitter2().split(bean.content, "\\|\\|\\|");
		Intent intent = new Intent().setClassName(item.context, MAP_SCREEN);
		intent.putExtra("type", 1);
		try {
			intent.putExtra("latitude", Integer.parseInt(place.latitude));
			intent.putExtra("longitude", Integer.parseInt(place.longitude));
		} catch (NumberFormatException e) {
			// no place to show: the map locates instead
		}
		intent.putExtra("areaname", place.locationName);
		try {
			item.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
