package com.solrano.message.message;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The map's snapshot: written as PNG to the screen's mapPath, then the place goes back to the chat
 * screen (an unwritten file is sent back empty, which the chat screen reports).
 */
class LocationSnapshotCallback implements BaiduMap.SnapshotReadyCallback {
	final LocationOverlayAct activity;

	LocationSnapshotCallback(LocationOverlayAct activity) {
		this.activity = activity;
	}

	@Override
	public void onSnapshotReady(Bitmap snapshot) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(activity.mapPath);
			snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		activity.finishWithResult();
	}
}
