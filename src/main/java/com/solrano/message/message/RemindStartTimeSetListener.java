/*
 * Saves the picked start time as zero-padded HH:mm under the activity's package name, then reads
 * it back and shows it reformatted in voiceTimeText.
 */
package com.solrano.message.message;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.solrano.message.helper.RemindPrefs;

//开始时间设置
class RemindStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final MessageRemindTimeSetAct activity;
	
	RemindStartTimeSetListener(MessageRemindTimeSetAct activity){
		this.activity = activity;
	}
	
	@Override
	public void onTimeSet(TimePicker arg0, int hh, int mm) {
		// For example, hour 23 and minute 0 are stored as 23:00.
		RemindPrefs.setStartTime(activity.context, String.format("%02d:%02d", hh,mm), activity.packageName);
		try{
			// The label is built from the stored value, not from the picker arguments; a failure
			// is only printed.
			activity.voiceTimeText.setText(activity.formatTime(activity.parseTime(RemindPrefs.getStartTime(activity.context, activity.packageName))));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
