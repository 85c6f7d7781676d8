/*
 * Menu item handler for the set-ringtone popup.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.view.View;

/** 设铃声菜单的“闹钟铃声”：保存选段为闹钟（类型 1） */
class SetAlarmListener implements View.OnClickListener {
	final RingtoneEditActivity activity;

	SetAlarmListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed first, then the selection is saved under mTitle2.
		activity.mSetRingPopupWindow.dismiss();
		activity.saveRingtone(activity.mTitle2, 1);
	}
}
