/*
 * Handles a tap on the clear-messages option. It closes the menu dialog, then opens a confirmation
 * that names the contact. ClearMessageConfirmListener does the clearing.
 */
package com.solrano.message.message;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

/** 清空消息点击事件 */
class ClearMessageClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final MessageDetailActivity activity;

	ClearMessageClickListener(MessageDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		String tips = activity.receiveName;
		// An empty or missing receiveName falls back to the numeric target id. Example: with no
		// name and targetId 12345, the tip is formatted with "12345".
		if (null == tips || TextUtils.isEmpty(tips)) {
			tips = "" + activity.targetId;
		}

		MessageUtils.showConfirmDialog(activity.context, new ClearMessageConfirmListener(this), null,
				activity.context.getString(Strings.message_delete_yes_label),
				activity.context.getString(Strings.message_delete_no_label),
				String.format(activity.context.getString(Strings.message_clear_message_tips_label), tips), null);
	}
}
