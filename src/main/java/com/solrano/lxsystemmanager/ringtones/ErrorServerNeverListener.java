/*
 * Dialog button handler that records a refusal to report errors and then leaves the editor. The
 * activity and preference editor are supplied by the caller, and nothing else is changed.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** 出错后问是否报告，答“从不”：记下 err_server_allowed 1，关闭编辑界面 */
class ErrorServerNeverListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;
	final SharedPreferences.Editor editor;

	ErrorServerNeverListener(RingtoneEditActivity activity, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit() writes synchronously, so the choice is stored before closeEditor runs. 1 is the
		// value of the never answer; ErrorServerYesListener writes 2.
		editor.putInt("err_server_allowed", 1).commit();
		activity.closeEditor();
	}
}
