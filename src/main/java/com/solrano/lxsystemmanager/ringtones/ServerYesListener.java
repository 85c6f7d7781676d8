/*
 * Handles the yes answer on the privacy prompt. Unlike ErrorServerYesListener, it takes the
 * SharedPreferences itself and closes the editor only when isPrivacy is true.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** 隐私提示答“是”：记下 err_server_allowed 2；由隐私入口打开时随后关闭 */
class ServerYesListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;
	final SharedPreferences prefs;
	final boolean isPrivacy;

	ServerYesListener(RingtoneEditActivity activity, SharedPreferences prefs, boolean isPrivacy) {
		this.activity = activity;
		this.prefs = prefs;
		this.isPrivacy = isPrivacy;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stores 2, the same value ErrorServerYesListener writes, committed synchronously before
		// any close.
		prefs.edit().putInt("err_server_allowed", 2).commit();
		if (isPrivacy) {
			activity.closeEditor();
		}
	}
}
