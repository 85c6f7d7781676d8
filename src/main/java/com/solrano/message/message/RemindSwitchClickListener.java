/*
 * Toggles the reminder state between 0 and 1 on each click, saves it under the package name, and
 * flips which views are visible.
 */
package com.solrano.message.message;

import android.view.View;

import com.solrano.message.helper.RemindPrefs;

//开关点击监听器
class RemindSwitchClickListener implements View.OnClickListener {

	final MessageRemindTimeSetAct activity;
	
	RemindSwitchClickListener(MessageRemindTimeSetAct activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Any nonzero state becomes 0, with the checkbox checked, the all-day view shown and the
		// voice, shake and line views hidden. State 0 becomes 1, with the checkbox and views
		// reversed. So a checked box goes with state 0.
		if(activity.remindState != 0){
			activity.remindState = 0;
			activity.switchCheckBox.setChecked(true);
			RemindPrefs.saveRemindState(activity.remindState, activity.context, activity.packageName);
			
			activity.closeAllDayView.setVisibility(View.VISIBLE);
			activity.voiceView.setVisibility(View.GONE);
			activity.shakeView.setVisibility(View.GONE);
			activity.lineView.setVisibility(View.GONE);
		}else{
			activity.remindState = 1;
			activity.switchCheckBox.setChecked(false);
			RemindPrefs.saveRemindState(activity.remindState, activity.context, activity.packageName);
			
			activity.closeAllDayView.setVisibility(View.GONE);
			activity.voiceView.setVisibility(View.VISIBLE);
			activity.shakeView.setVisibility(View.VISIBLE);
			activity.lineView.setVisibility(View.VISIBLE);
		}
	}
}
