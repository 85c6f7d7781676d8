/*
 * Negative button of the default-notification dialog. It leaves the system default untouched and
 * only calls closeEditor.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;

/** 不设为默认通知音：关闭编辑界面 */
class SetDefaultNotificationNoListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;

	SetDefaultNotificationNoListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeEditor();
	}
}
