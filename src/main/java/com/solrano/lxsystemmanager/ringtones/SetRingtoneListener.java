/*
 * Menu item handler for the set-ringtone popup, a sibling of SetAlarmListener and
 * SetMessageToneListener.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.view.View;

/** 设铃声菜单的“来电铃声”：保存选段为铃声（类型 3） */
class SetRingtoneListener implements View.OnClickListener {
	final RingtoneEditActivity activity;

	SetRingtoneListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismisses the popup before saving the selection under mTitle2.
		activity.mSetRingPopupWindow.dismiss();
		activity.saveRingtone(activity.mTitle2, 3);
	}
}
