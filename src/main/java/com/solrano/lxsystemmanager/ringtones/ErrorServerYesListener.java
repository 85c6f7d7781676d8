/*
 * Dialog button handler that records consent to report errors, then leaves the editor. It has the
 * same shape as ErrorServerNeverListener and differs only in the stored value.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** 出错后问是否报告，答“是”：记下 err_server_allowed 2，关闭编辑界面 */
class ErrorServerYesListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;
	final SharedPreferences.Editor editor;

	ErrorServerYesListener(RingtoneEditActivity activity, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stores 2, the yes value, synchronously through commit(), so it is in the preferences
		// before closeEditor runs.
		editor.putInt("err_server_allowed", 2).commit();
		activity.closeEditor();
	}
}
