/*
 * Saves twice the given threshold under err_server_check, then closes the editor. For example, a
 * threshold of 3 is stored as 6.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** 出错后问是否报告，答“以后再说”：要出错的次数加倍才再问（err_server_check），关闭编辑界面 */
class ErrorServerLaterListener implements DialogInterface.OnClickListener {
	final RingtoneEditActivity activity;
	final SharedPreferences.Editor editor;
	final int failureCountToPrompt;

	ErrorServerLaterListener(RingtoneEditActivity activity, SharedPreferences.Editor editor, int failureCountToPrompt) {
		this.activity = activity;
		this.editor = editor;
		this.failureCountToPrompt = failureCountToPrompt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit writes synchronously, so the new threshold is stored before closeEditor runs.
		editor.putInt("err_server_check", failureCountToPrompt * 2).commit();
		activity.closeEditor();
	}
}
