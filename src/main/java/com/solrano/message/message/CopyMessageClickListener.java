/*
 * Copies a message's text to the clipboard when the copy option is tapped. It first closes the
 * activity's shared edit dialog and clears the reference so it is not reused.
 */
package com.solrano.message.message;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.sjgsparts.Strings;

/** 复制消息点击事件 */
class CopyMessageClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;

	CopyMessageClickListener(MessageDetailActivity activity, MessageBean messageBean) {
		this.activity = activity;
		this.message = messageBean;
	}

	private final MessageBean message;

	@Override
	public void onClick(View v) {
		if (null != activity.editDialog && activity.editDialog.isShowing()) {
			activity.editDialog.dismiss();
			// Setting editDialog to null makes later checks see no open dialog.
			activity.editDialog = null;
		}

		// Missing or empty content copies nothing and shows no toast.
		if (null != message && null != message.content && !TextUtils.isEmpty(message.content)) {
			ClipboardManager clipboard = (ClipboardManager) activity.context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (null != clipboard) {
				// A clipboard failure is only logged, so the toast is skipped but the tap does not
				// crash.
				try {
					clipboard.setText(message.content);
					Toast.makeText(activity.context, Strings.message_paste_tips, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
