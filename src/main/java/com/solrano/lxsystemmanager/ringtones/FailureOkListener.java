/*
 * OK-button handler for the failure dialog. It ignores the dialog and which button was pressed,
 * and only calls closeEditor on the activity it was built with.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;

/** 出错对话框的确定：关闭编辑界面 */
class FailureOkListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;

	FailureOkListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeEditor();
	}
}
