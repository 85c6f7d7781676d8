/*
 * Drives the UI steps after a group chat is cleared. What 1 shows a two-second success tip and
 * posts ClearChatDelayRunnable after the same delay. What 2 re-enables the delete button and
 * leaves the screen.
 */
package com.solrano.message.message;

import android.os.Handler;
import android.os.Message;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

/**
 * 群聊消息处理
 */
class MessageGroupChatHandler extends Handler {

	final MessageGroupChatAct chatActivity;
	
	MessageGroupChatHandler(MessageGroupChatAct act){
		this.chatActivity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			// 清空成功：提示后延时处理
			InputMethodUtil.showTip(chatActivity.context, 0.7f, 2000L, Drawable2.messager_ico120_tip, chatActivity.context.getString(Strings.message_clear_chat_success));
			// The 2000 ms delay equals the tip's duration, so the delayed runnable starts as the
			// tip ends.
			chatActivity.handler.postDelayed(new ClearChatDelayRunnable(this), 2000L);
			break;
		case 2:
			chatActivity.btn_delete_message.setEnabled(true);
			chatActivity.onBackPressed();
			break;
		// Any other what value is ignored.
		default:
			break;
		}
	}
}
