/*
 * Handles the two items of the more popup: setup opens SettingAct, and refresh reloads the system
 * info fragment, but only when currentTab is 2.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.content.Intent;
import android.view.View;

import com.solrano.sjgsparts.Id;

class MoreMenuClickListener implements View.OnClickListener {

	final SystemInforActivity activity;
	MoreMenuClickListener(SystemInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {				
		int id = v.getId();
		if(id == Id.sys_information_btn_setup){
			Intent intent = new Intent(activity, SettingAct.class);
			activity.startActivity(intent);
		}
		else if(id == Id.sys_information_btn_refresh){
			// On tab 1 (dynamic display) refresh does nothing.
			switch (activity.currentTab) {
			case 2:
				activity.systemInfoFragment.refresh();
				break;
			default:
				break;
			}
		}
		// Runs after either button, so every click in the menu also closes the popup.
		if(activity.moreMenu!=null){
			activity.moreMenu.dismiss();
		}
	}
}
