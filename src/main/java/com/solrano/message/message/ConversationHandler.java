package com.solrano.message.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

/**
 * The conversation list's messages: deleted (MSG_ONE) and no longer received (MSG_FIVE) show
 * their tip and end edit mode; nothing checked (MSG_FOUR) asks to check some first; the timer's
 * MSG_SIX reloads.
 */
class ConversationHandler extends Handler {
	final MessageConversationList activity;

	ConversationHandler(MessageConversationList activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == activity.MSG_ONE) {
			tip(Strings.message_conversation_deleted_tips);
			if (activity.mode != 0) {
				activity.resumeNormalMode();
			}
		} else if (msg.what == activity.MSG_FOUR) {
			tip(Strings.message_conversation_none_checked_tips);
		} else if (msg.what == activity.MSG_FIVE) {
			tip(Strings.message_conversation_unreceived_tips);
		} else if (msg.what == activity.MSG_SIX) {
			activity.reloadConversations();
		}
	}

	private void tip(int text) {
		TipDialog tip = new TipDialog(activity, 0.5f, 0.0f, Drawable2.messager_ico120_tip, activity.getString(text));
		tip.setDuration(2000L);
		tip.show();
	}
}
