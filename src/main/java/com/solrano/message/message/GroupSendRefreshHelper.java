package com.solrano.message.message;

/**
 * The send-status screen hears of each stored or changed message: its list is read again on the
 * main thread (GroupSendListRefresher).
 */
class GroupSendRefreshHelper implements MessageCallback {
	final MessageGroupChatStatusAct page;

	GroupSendRefreshHelper(MessageGroupChatStatusAct page) {
		this.page = page;
	}

	@Override
	public void onReceiveMessage(String content) {
		page.runOnUiThread(new GroupSendListRefresher(this));
	}
}
