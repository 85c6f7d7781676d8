/*
 * Saves the picked end time as zero-padded HH:mm under the activity's package name, then reads it
 * back and shows it reformatted in shakeTimeText.
 */
package com.solrano.message.message;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.solrano.message.helper.RemindPrefs;

//结束时间设置
class RemindEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final MessageRemindTimeSetAct activity;
	
	RemindEndTimeSetListener(MessageRemindTimeSetAct activity){
		this.activity = activity;
	}
	
	@Override
	public void onTimeSet(TimePicker arg0, int hh, int mm) {
		// For example, hour 7 and minute 5 are stored as 07:05.
		RemindPrefs.setEndTime(activity.context, String.format("%02d:%02d", hh,mm), activity.packageName);
		try{
			activity.shakeTimeText.setText(activity.formatTime(activity.parseTime(RemindPrefs.getEndTime(activity.context, activity.packageName))));
		}catch(Exception ex){
			// A parse or format failure is printed and leaves the label unchanged, while the saved
			// value stays.
			ex.printStackTrace();
		}
	}
}
