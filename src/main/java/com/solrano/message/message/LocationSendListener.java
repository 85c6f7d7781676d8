package com.solrano.message.message;

import android.view.View;
import android.widget.Toast;

import com.solrano.message.util.MessageUtils;

/**
 * The map screen's send button: once there is a centre, the map is snapshotted into a new PNG
 * (LocationSnapshotCallback returns it); before that a toast asks to wait.
 */
class LocationSendListener implements View.OnClickListener {
	final LocationOverlayAct activity;

	LocationSendListener(LocationOverlayAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.center == null) {
			Toast.makeText(activity, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.sendButton.setEnabled(false);
		MessageUtils.showProgress(activity, "正在生成位置信息...", false);
		activity.createMapPath();
		activity.takeSnapshot();
	}
}
