/*
 * Reads and writes the push settings as ints and strings in one SharedPreferences file per
 * package. Each getter supplies its own default, so a setting never written reads as that default.
 * canRemind combines the remind switch with the two stored times to decide whether a notice may be
 * shown at a given minute of the day.
 */
package com.solrano.message.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 消息推送的设置，存于以包名命名的偏好里（solrano_pmsg_settings_包名）：六个开关（0 为开，1 为关；
 * 屏蔽图片默认关）、提醒时段的开关（0 全天提醒，其他值只在两个时间之间提醒）与两个时间（"HH:mm"）。
 * RemindPrefs 写的也是这里。
 */
public class MessageSettings {
	/**
	 * These are the stored keys; renaming one makes values already saved under the old key read as
	 * defaults.
	 */
	static final String SOUND = "soundtips";
	static final String VIBRATE = "vibratetips";
	static final String CONTENT = "contenttips";
	static final String FRIEND = "friendmsg";
	static final String THREAD = "threadmsg";
	static final String NO_IMAGE = "noimage";
	static final String REMIND = "remindswitch";
	static final String VOICE_TIME = "voiceremindtime";
	static final String SHAKE_TIME = "shakeremindtime";
	/** 提醒时段的开始与结束的默认值 */
	public static final String DEFAULT_VOICE_TIME = "08:00";
	public static final String DEFAULT_SHAKE_TIME = "22:00";

	/** 包名 packageName 的设置 */
	public static SharedPreferences prefs(Context context, String packageName) {
		// Going through the application context gives the same file whichever context is passed
		// in, and each packageName gets its own file, so packages' settings never mix.
		return context.getApplicationContext().getSharedPreferences("solrano_pmsg_settings_" + packageName,
				Context.MODE_PRIVATE);
	}

	static int get(Context context, String packageName, String key, int def) {
		return prefs(context, packageName).getInt(key, def);
	}

	static void set(Context context, String packageName, String key, int value) {
		// commit writes synchronously on the caller's thread, so a read that follows sees the new
		// value.
		prefs(context, packageName).edit().putInt(key, value).commit();
	}

	static String getText(Context context, String packageName, String key, String def) {
		return prefs(context, packageName).getString(key, def);
	}

	static void setText(Context context, String packageName, String key, String value) {
		prefs(context, packageName).edit().putString(key, value).commit();
	}

	public static int getSoundTipsState(Context context, String packageName) {
		return get(context, packageName, SOUND, 0);
	}

	public static void setSoundTipsState(int state, Context context, String packageName) {
		set(context, packageName, SOUND, state);
	}

	public static int getVibrateTipsState(Context context, String packageName) {
		return get(context, packageName, VIBRATE, 0);
	}

	public static void setVibrateTipsState(int state, Context context, String packageName) {
		set(context, packageName, VIBRATE, state);
	}

	public static int getContentTipsState(Context context, String packageName) {
		return get(context, packageName, CONTENT, 0);
	}

	public static void setContentTipsState(int state, Context context, String packageName) {
		set(context, packageName, CONTENT, state);
	}

	public static int getFriendMsgState(Context context, String packageName) {
		return get(context, packageName, FRIEND, 0);
	}

	public static void setFriendMsgState(int state, Context context, String packageName) {
		set(context, packageName, FRIEND, state);
	}

	public static int getThreadMsgState(Context context, String packageName) {
		return get(context, packageName, THREAD, 0);
	}

	public static void setThreadMsgState(int state, Context context, String packageName) {
		set(context, packageName, THREAD, state);
	}

	public static int getNoImageState(Context context, String packageName) {
		return get(context, packageName, NO_IMAGE, 1);
	}

	public static void setNoImageState(int state, Context context, String packageName) {
		set(context, packageName, NO_IMAGE, state);
	}

	/** 0 全天提醒，其他值只在开始与结束时间之间提醒 */
	public static int getRemindSwitchState(Context context, String packageName) {
		return get(context, packageName, REMIND, 0);
	}

	/** 提醒时段的开始（"HH:mm"） */
	public static String getVoiceRemindTime(Context context, String packageName) {
		return getText(context, packageName, VOICE_TIME, DEFAULT_VOICE_TIME);
	}

	/** 提醒时段的结束（"HH:mm"） */
	public static String getShakeRemindTime(Context context, String packageName) {
		return getText(context, packageName, SHAKE_TIME, DEFAULT_SHAKE_TIME);
	}

	/** 此刻（一天中的分钟 minuteOfDay）是否可以提醒：全天提醒，或在开始与结束之间（可跨过午夜）；时间读不懂时提醒 */
	public static boolean canRemind(Context context, String packageName, int minuteOfDay) {
		if (getRemindSwitchState(context, packageName) == 0) {
			return true;
		}
		int start = minutes(getVoiceRemindTime(context, packageName));
		int end = minutes(getShakeRemindTime(context, packageName));
		// When either time cannot be parsed, for example "ab:cd", minutes gives -1 and the check
		// stops here.
		if (start < 0 || end < 0) {
			return true;
		}
		// The defaults give start 480 and end 1320, so minute 600 reminds and 1380 does not. With
		// reversed times 22:00 and 08:00 (1320 and 480) the or-branch runs, so 1380 and 300 remind
		// while 600 does not. Both ends are inclusive.
		return start <= end ? minuteOfDay >= start && minuteOfDay <= end : minuteOfDay >= start || minuteOfDay <= end;
	}

	/**
	 * "08:30" gives 8*60+30 = 510. A null time, a missing colon or non-digits throw and give -1.
	 * Parts after the minutes are ignored, and "25:99" is not rejected (1599).
	 */
	private static int minutes(String time) {
		try {
			String[] parts = time.split(":");
			return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
