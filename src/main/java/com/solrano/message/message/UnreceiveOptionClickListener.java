/*
 * Handles the two options in a push-setting dialog. Each one dismisses the dialog if it is showing
 * and starts a PushSettingModifyTask for the bean: the tips option uses action 2, and the
 * receive-without-tips option uses action 1.
 */
package com.solrano.message.message;

import android.app.Dialog;
import android.view.View;

import com.solrano.message.lexunframemessageback.bean.PushSettingBean;
import com.solrano.sjgsparts.Id;

/**
 * 选项点击
 */
class UnreceiveOptionClickListener implements View.OnClickListener {

	final MessageUnreceiveActivity activity;
	private final Dialog dialog;
	private final PushSettingBean bean;

	UnreceiveOptionClickListener(MessageUnreceiveActivity activity, Dialog dialog, PushSettingBean bean){
		this.activity = activity;
		this.dialog = dialog;
		this.bean = bean;
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == Id.message_modify_tips_id) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Action 2 sends setting value 0 and action 1 sends value 1; the execute argument 0 is
			// ignored by the task.
			new PushSettingModifyTask(activity, 2, bean).execute(0);
		} else if (id == Id.message_modify_receive_notips_id) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Clicks on views with any other id do nothing.
			new PushSettingModifyTask(activity, 1, bean).execute(0);
		}
	}
}
