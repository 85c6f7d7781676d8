/*
 * Serves one of two screens, chosen by the constructor: exactly one field is set, and
 * afterTextChanged branches on which one it is. The conversation list is searched on every edit,
 * even with empty text. The unreceived screen searches only non-empty text. When that text is
 * cleared, it drops its keyword and reloads the blacklist.
 */
package com.solrano.message.message;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The search box of the conversation list or of the unreceived senders: the clear button shows
 * while there is text, and the list follows the text (empty: all).
 */
class SearchTextWatcher implements TextWatcher {
	private final MessageConversationList conversationList;
	private final MessageUnreceiveActivity unreceiveActivity;

	SearchTextWatcher(MessageConversationList activity) {
		this.conversationList = activity;
		this.unreceiveActivity = null;
	}

	SearchTextWatcher(MessageUnreceiveActivity activity) {
		this.conversationList = null;
		this.unreceiveActivity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int clear = text.length() > 0 ? View.VISIBLE : View.GONE;
		if (conversationList != null) {
			if (conversationList.clear_layout != null) {
				conversationList.clear_layout.setVisibility(clear);
			}
			conversationList.searchConversations(text);
		} else {
			if (unreceiveActivity.clearInputView != null) {
				unreceiveActivity.clearInputView.setVisibility(clear);
			}
			if (text.length() > 0) {
				unreceiveActivity.searchUser(text);
			} else if (unreceiveActivity.searchKeyword != null) {
				unreceiveActivity.searchKeyword = null;
				unreceiveActivity.loadBlackUsers();
			}
		}
	}
}
