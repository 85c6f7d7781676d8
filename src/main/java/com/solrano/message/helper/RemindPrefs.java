/*
 * Writes the reminder switch and the two reminder times into the preferences that
 * MessageSettings.prefs gives for the package, committing each write at once. The getters read
 * back through MessageSettings. The start time is stored under voiceremindtime and the end time
 * under shakeremindtime, so the writers and MessageSettings must keep those keys.
 */
package com.solrano.message.helper;

import android.content.Context;

import com.solrano.message.settings.MessageSettings;

/**
 * 提醒时段的设置页写入的值：开关与开始、结束时间，存在 MessageSettings 读的同一处。
 */
public class RemindPrefs {
	public static void saveRemindState(int state, Context context, String packageName) {
		MessageSettings.prefs(context, packageName).edit().putInt("remindswitch", state).commit();
	}

	public static void setStartTime(Context context, String time, String packageName) {
		MessageSettings.prefs(context, packageName).edit().putString("voiceremindtime", time).commit();
	}

	public static String getStartTime(Context context, String packageName) {
		return MessageSettings.getVoiceRemindTime(context, packageName);
	}

	public static void setEndTime(Context context, String time, String packageName) {
		MessageSettings.prefs(context, packageName).edit().putString("shakeremindtime", time).commit();
	}

	public static String getEndTime(Context context, String packageName) {
		return MessageSettings.getShakeRemindTime(context, packageName);
	}
}
