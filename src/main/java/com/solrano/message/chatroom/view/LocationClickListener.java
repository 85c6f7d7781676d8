package com.solrano.message.chatroom.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.solrano.message.lexunframemessageback.MessageSplitter2;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.message.LocationOverlayAct;
import com.solrano.message.message.PictureActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * A received place opens in the map screen (LocationOverlayAct) at its latitude and longitude.
 */
public class LocationClickListener implements View.OnClickListener {
	private final ChatRoomMessageReceiveLocationItem item;
	private final ChatroomMsgBeanAttach data;

	public LocationClickListener(ChatRoomMessageReceiveLocationItem item, ChatroomMsgBeanAttach data) {
		this.item = item;
		this.data = data;
	}

	/** The place opens in the map screen, view-only (type 1), at "area|||lat|||lng" of the content. */
	@Override
	public void onClick(View v) {
		MessageSplitter2 place = new MessageSplitter2().split(data.content, "\\|\\|\\|");
		Intent intent = new Intent(item.context, LocationOverlayAct.class);
		intent.putExtra("type", 1);
		try {
			intent.putExtra("latitude", Integer.parseInt(place.latitude.trim()));
			intent.putExtra("longitude", Integer.parseInt(place.longitude.trim()));
		} catch (NumberFormatException e) {
			return;
		}
		intent.putExtra("areaname", place.locationName);
		item.context.startActivity(intent);
	}
}
