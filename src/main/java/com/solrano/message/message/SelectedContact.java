package com.solrano.message.message;

import android.view.View;

/**
 * A receiver chosen on the new-message screen: the user's nick, id and face, and the chip that shows
 * it in the contact row.
 */
class SelectedContact {
	final MessageDetailActivity activity;
	String nick;
	int userId;
	String face;
	View contactView;

	SelectedContact(MessageDetailActivity activity, String nick, int userId, String face, View contactView) {
		this.activity = activity;
		this.nick = nick;
		this.userId = userId;
		this.face = face;
		this.contactView = contactView;
	}
}
