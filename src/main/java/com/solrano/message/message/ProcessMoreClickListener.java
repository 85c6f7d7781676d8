package com.solrano.message.message;

import android.app.Dialog;
import android.view.View;

import com.solrano.sjgsparts.Id;

/**
 * The more menu's choices about the other side: blacklist (after a confirmation,
 * MessageActionTask 0), and for a push sender shield, no tips and remind (MessageActionTask 3, 1
 * and 2). The menu closes first.
 */
class ProcessMoreClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;
	private final Dialog dialog;

	ProcessMoreClickListener(MessageDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		int id = v.getId();
		if (id == Id.message_add_black_id) {
			activity.showUnreceiveDialog();
		} else if (id == Id.message_shield_friend_id) {
			new MessageActionTask(activity, 3).execute();
		} else if (id == Id.message_modify_receive_notips_id) {
			new MessageActionTask(activity, 1).execute();
		} else if (id == Id.message_modify_tips_id) {
			new MessageActionTask(activity, 2).execute();
		}
	}
}
