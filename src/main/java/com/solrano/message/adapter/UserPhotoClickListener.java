/*
 * Click handler for a user's conversation picture. It looks up the row by its stored position at
 * click time and opens that user's card with the session's id, nick and face.
 */
package com.solrano.message.adapter;

import android.view.View;

import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.navigation.GroupNavigator;

/**
 * A user's conversation picture: opens the user's card (GroupNavigator.openUserCard).
 */
class UserPhotoClickListener implements View.OnClickListener {
	final MessageConversationListAdapter adapter;
	private final int position;

	UserPhotoClickListener(MessageConversationListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The item is fetched when the picture is clicked, so it reflects the adapter's data at
		// that moment.
		MessaageConversationBean item = (MessaageConversationBean) adapter.getItem(position);
		// A missing item or session makes the click do nothing.
		if (item != null && item.mSessionBean != null) {
			GroupNavigator.openUserCard(v.getContext(), item.mSessionBean.objuserid,
					item.mSessionBean.objusernick, item.mSessionBean.userface);
		}
	}
}
