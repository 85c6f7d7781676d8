/*
 * Click handler for the save page's cancel button. Dismissing mPopupWindow is its only effect, so
 * nothing is saved.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.view.View;

/** 保存铃声页的取消：关掉这一页 */
class SaveCancelListener implements View.OnClickListener {
	final RingtoneEditActivity activity;

	SaveCancelListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mPopupWindow.dismiss();
	}
}
