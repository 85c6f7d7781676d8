/*
 * Only dismisses mCancelPopupWindow; the editor stays open and the edit is left untouched.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.view.View;

/** 不放弃剪辑：关掉提示，留在编辑界面 */
class DiscardCancelListener implements View.OnClickListener {
	final RingtoneEditActivity activity;

	DiscardCancelListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mCancelPopupWindow.dismiss();
	}
}
