/*
 * Dismisses mCancelPopupWindow before closeEditor, so the popup is not left attached to a closing
 * activity.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.view.View;

/** 放弃剪辑：关掉提示与编辑界面 */
class DiscardConfirmListener implements View.OnClickListener {
	final RingtoneEditActivity activity;

	DiscardConfirmListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mCancelPopupWindow.dismiss();
		activity.closeEditor();
	}
}
