/*
 * Handles the never answer on the privacy prompt. It has the same shape as ServerYesListener and
 * ServerLaterListener: a preference write followed by an optional close.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** 隐私提示答“从不”：记下 err_server_allowed 1；由隐私入口打开时随后关闭 */
class ServerNeverListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;
	final SharedPreferences prefs;
	final boolean isPrivacy;

	ServerNeverListener(RingtoneEditActivity activity, SharedPreferences prefs, boolean isPrivacy) {
		this.activity = activity;
		this.prefs = prefs;
		this.isPrivacy = isPrivacy;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A fresh editor is opened from prefs and committed synchronously, so the value is stored
		// before closeEditor may run.
		prefs.edit().putInt("err_server_allowed", 1).commit();
		if (isPrivacy) {
			activity.closeEditor();
		}
	}
}
