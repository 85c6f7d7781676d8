/*
 * Saves a setting when one of the three SettingAct controls changes, mapping each control id to
 * the same key that SettingAct.initBackButton reads. Ids that match none of the three are ignored.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.widget.CompoundButton;

import com.solrano.sjgsparts.Id;

class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {

	final SettingAct activity;

	SettingCheckListener(SettingAct activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int resid = buttonView.getId();
		if (resid == Id.sys_information_set_item_togbtn_id) {
			this.activity.saveFlag("mm_info", isChecked);
		} else if (resid == Id.sys_information_set_item_togbtn3_id) {// CPU
			this.activity.saveFlag("cpu_info", isChecked);
		} else if (resid == Id.sys_information_set_item_togbtn2_id) {
			this.activity.saveFlag("click_clear", isChecked);
		}
	}

}
