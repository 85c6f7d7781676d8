/*
 * An hour and minute pair; both stay 0 until they are assigned.
 */
package com.solrano.message.message;

/**
 * 提醒时段设置页的一个时间：时（0-23）与分。
 */
class TimeOfDay {
	final MessageRemindTimeSetAct activity;
	int hour;
	int minute;

	TimeOfDay(MessageRemindTimeSetAct activity) {
		this.activity = activity;
	}
}
