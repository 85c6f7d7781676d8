/*
 * Built with its own dialog, so a tap on the item dismisses that dialog and does nothing else.
 */
package com.solrano.message.chatroom;

import android.app.Dialog;
import android.view.View;

/**
 * showMoreDialog's 查看历史 (nothing calls showMoreDialog): the dialog closes.
 */
class ChatRoomLookHistoryListener implements View.OnClickListener {
	final ChatRoomChatDetailAct activity;
	final Dialog dialog;

	ChatRoomLookHistoryListener(ChatRoomChatDetailAct activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
