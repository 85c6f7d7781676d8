package com.solrano.message.group;

import android.os.Handler;
import android.os.Message;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawable2;

/**
 * ModifyGroupMessageAct's results: 1 a success (its text in a tip, then the screen closes), 2 a
 * refusal (its text; the confirm button may be pressed again).
 */
class ModifyHandler extends Handler {
	final ModifyGroupMessageAct activity;

	ModifyHandler(ModifyGroupMessageAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String text = msg.obj == null ? "" : msg.obj.toString();
		if (msg.what == 1) {
			TipDialog d = new TipDialog(activity.context, 0.5f, 0.0f, Drawable2.messager_ico120_tip, text);
			d.setDuration(2000L);
			d.setCloseListener(new SuccessTipCloseListener(activity));
			if (!activity.isFinishing()) {
				d.show();
			}
		} else if (msg.what == 2) {
			InputMethodUtil.showTip(activity.context, 0.7f, 2000L, Drawable2.messager_ico120_tip, text);
			activity.confirmButton.setEnabled(true);
		}
	}

	/** The success's tip closed: the screen closes. */
	static class SuccessTipCloseListener implements com.solrano.message.view.TipDismissListener {
		final ModifyGroupMessageAct activity;

		SuccessTipCloseListener(ModifyGroupMessageAct activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.finish();
		}
	}
}
