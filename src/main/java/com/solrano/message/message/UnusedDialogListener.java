/*
 * Receives the time chosen in the remind-time screen's dialog. onTimeSet has an empty body, so the
 * hour and minute picked change nothing.
 */
package com.solrano.message.message;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * 提醒时段设置页里一个不再用的时间对话框（dialogIdFirst）的监听：不建对话框，选了时间也什么都不做。
 */
class UnusedDialogListener implements TimePickerDialog.OnTimeSetListener {
	final MessageRemindTimeSetAct activity;

	UnusedDialogListener(MessageRemindTimeSetAct activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	}
}
