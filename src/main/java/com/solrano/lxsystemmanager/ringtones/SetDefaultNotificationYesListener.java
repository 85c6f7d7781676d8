/*
 * Positive button of the default-notification dialog. newUri is the saved tone, passed in at
 * construction.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

/** 保存的通知音设为默认通知音，关闭编辑界面 */
class SetDefaultNotificationYesListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;
	final Uri newUri;

	SetDefaultNotificationYesListener(RingtoneEditActivity activity, Uri newUri) {
		this.activity = activity;
		this.newUri = newUri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Makes newUri the system default for TYPE_NOTIFICATION through RingtoneManager, using the
		// activity as the context. The settings write happens before the editor closes.
		RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, newUri);
		activity.closeEditor();
	}
}
