/*
 * Dispatches header clicks for SystemInforActivity by view id: the dynamic and system-info buttons
 * switch tabs and record the tab in currentTab, battery opens the system power usage screen, more
 * shows the popup menu and back closes the activity.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.content.Intent;
import android.view.View;

import com.solrano.sjgsparts.Id;

class HeadClickListener implements View.OnClickListener {
	final SystemInforActivity activity;
	HeadClickListener(SystemInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int resid = v.getId();
		if (resid == Id.include_head_nomal_dynamic) {
			activity.showTab(1);
			// currentTab is later read by MoreMenuClickListener to decide what a refresh reloads.
			activity.currentTab = 1;
		} else if (resid == Id.include_head_nomal_date) {
			activity.showTab(2);
			activity.currentTab = 2;
		} else if (resid == Id.include_head_nomal_battery) {
			Intent powerIntent = new Intent(
					"android.intent.action.POWER_USAGE_SUMMARY"); 
			// Any exception from startActivity is caught and printed, for example when no activity
			// handles this action.
			try {
				activity.startActivity(powerIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resid == Id.include_head_nomal_more) {
			activity.showMoreMenu(v);
		} else if (resid == Id.include_head_nomal_back) {
			activity.finish();
		}
	}
}
