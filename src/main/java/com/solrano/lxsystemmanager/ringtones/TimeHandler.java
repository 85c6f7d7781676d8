/*
 * Handler that writes playback time to the editor's current-time label.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.os.Handler;
import android.os.Message;

/** 播放时间（what 0，obj 为 "mm:ss"）写到当前时间上 */
class TimeHandler extends Handler {
	final RingtoneEditActivity activity;

	TimeHandler(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages other than what 0 are ignored. obj is cast to String and shown as given, for
		// example "01:05".
		if (msg.what == 0) {
			activity.mCurrentTimeTv.setText((String) msg.obj);
		}
	}
}
