/*
 * Handles the later answer on the privacy prompt.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** 隐私提示答“以后再说”：要出错的次数加倍才问（err_server_check）；由隐私入口打开时随后关闭 */
class ServerLaterListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;
	final SharedPreferences prefs;
	final boolean isPrivacy;

	ServerLaterListener(RingtoneEditActivity activity, SharedPreferences prefs, boolean isPrivacy) {
		this.activity = activity;
		this.prefs = prefs;
		this.isPrivacy = isPrivacy;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reads err_server_check with a default of 1 and stores double that value, so repeated
		// answers give 2, 4, 8. commit() writes synchronously.
		prefs.edit().putInt("err_server_check", prefs.getInt("err_server_check", 1) * 2).commit();
		// isPrivacy is fixed by the caller. Only when it is true does this answer also leave the
		// editor; otherwise the editor stays open.
		if (isPrivacy) {
			activity.closeEditor();
		}
	}
}
