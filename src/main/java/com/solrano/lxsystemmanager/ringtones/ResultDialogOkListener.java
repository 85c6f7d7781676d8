/*
 * OK-button handler for the result dialog. It ignores its arguments and only calls closeEditor on
 * the activity given at construction.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;

/** 结果对话框（失败时）的确定：关闭编辑界面 */
class ResultDialogOkListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;

	ResultDialogOkListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeEditor();
	}
}
