/*
 * Receives the after-save dialog's choice in arg1. MAKE_DEFAULT makes newUri the device's default
 * ringtone, and any other value leaves it alone; in every case the editor then closes.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.solrano.lxsystemmanager.view.AfterSaveActionDialog;

/** 保存铃声后的选择：设为默认铃声，或不设；随后关闭编辑界面 */
class AfterSaveActionHandler extends Handler {
	final RingtoneEditActivity activity;
	final Uri newUri;

	AfterSaveActionHandler(RingtoneEditActivity activity, Uri newUri) {
		this.activity = activity;
		this.newUri = newUri;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == AfterSaveActionDialog.MAKE_DEFAULT) {
			RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri);
		}
		activity.closeEditor();
	}
}
