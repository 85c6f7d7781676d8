/*
 * Sends the push-setting change that stops receiving from the sender whose id is passed to
 * execute, using the nickname typed on the screen. A loading dialog covers the request. The
 * answer's msg then shows in a two-second tip, and the screen closes after the tip only when
 * result is 1.
 */
package com.solrano.message.message;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.MessageApi;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.view.TipDialog;
import com.solrano.message.view.TipDismissListener;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

/**
 * MessageAddUnreceiveActivity's request: updatePushSetting(id, 2, nick); the answer's msg shows, and
 * once the server agreed (result 1) the screen closes after it.
 */
class AddUnreceiveTask extends AsyncTask<Integer, Void, BaseJsonBean> {
	final MessageAddUnreceiveActivity activity;
	private final String nick;

	AddUnreceiveTask(MessageAddUnreceiveActivity activity) {
		this.activity = activity;
		// The nickname is read here on the main thread, because doInBackground runs off it.
		this.nick = activity.nickInput.getText().toString().trim();
	}

	@Override
	protected void onPreExecute() {
		MessageUtils.showLoading(activity, Strings.message_send_request, false);
	}

	@Override
	protected BaseJsonBean doInBackground(Integer... params) {
		// params[0] is the sender id; the setting value 2 is the same on every call.
		return MessageApi.updatePushSetting(params[0].intValue(), 2, nick, activity.getApplicationContext());
	}

	@Override
	protected void onPostExecute(BaseJsonBean answer) {
		MessageUtils.dismissLoading();
		// No tip is shown once the screen is closing, since the dialog needs a live activity.
		if (activity.isFinishing()) {
			return;
		}
		TipDialog tip = new TipDialog(activity, 0.5f, 0, Drawable2.messager_ico120_tip, answer.msg);
		tip.setDuration(2000);
		if (answer.result == 1) {
			tip.setDismissListener(new TipDismissListener() {
				@Override
				public void onDismiss() {
					activity.finish();
				}
			});
		}
		tip.show();
	}
}
