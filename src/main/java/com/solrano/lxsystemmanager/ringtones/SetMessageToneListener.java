/*
 * Menu item handler for the set-ringtone popup, a sibling of SetAlarmListener and
 * SetRingtoneListener that differs only in the type.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.view.View;

/** 设铃声菜单的“短信铃声”：保存选段为通知音（类型 2） */
class SetMessageToneListener implements View.OnClickListener {
	final RingtoneEditActivity activity;

	SetMessageToneListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismisses the popup before saving the selection under mTitle2.
		activity.mSetRingPopupWindow.dismiss();
		activity.saveRingtone(activity.mTitle2, 2);
	}
}
