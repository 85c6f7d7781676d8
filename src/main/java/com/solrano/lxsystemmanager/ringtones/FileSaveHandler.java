/*
 * Receives the FileSaveDialog result as a Message whose obj is a Bundle, and forwards a non-empty
 * name and its type to saveRingtone.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** FileSaveDialog 的结果（"filename"、"type"）：文件名为空是取消，否则按这个名字与类型保存 */
class FileSaveHandler extends Handler {
	final RingtoneEditActivity activity;

	FileSaveHandler(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle result = (Bundle) msg.obj;
		String name = result.getString("filename");
		// A null or empty filename is the cancel case: nothing is saved and the type is never
		// read.
		if (name != null && name.length() > 0) {
			activity.saveRingtone(name, result.getInt("type"));
		}
	}
}
