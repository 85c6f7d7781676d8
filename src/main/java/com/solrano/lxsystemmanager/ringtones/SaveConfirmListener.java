/*
 * Click handler for the save page's confirm button.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.view.View;

/** 保存铃声页的确定：以输入的名字保存选段（只保存，类型 0）；名字为空时不保存 */
class SaveConfirmListener implements View.OnClickListener {
	final RingtoneEditActivity activity;

	SaveConfirmListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The name is read and trimmed before the popup is dismissed. Because of the trim, a name
		// made only of spaces counts as empty and is not saved.
		String name = activity.mPreserveRingNameEt.getText().toString().trim();
		activity.mPopupWindow.dismiss();
		if (name.length() > 0) {
			activity.saveRingtone(name, 0);
		}
	}
}
