/*
 * Click handler for a group conversation's picture in MessageConversationListAdapter. It looks up
 * the row by position at click time and opens the group's card for the session's objuserid.
 */
package com.solrano.message.adapter;

import android.view.View;

import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.navigation.GroupNavigator;

/**
 * A group conversation's picture: opens the group's card (GroupNavigator.openGroupCard).
 */
class GroupPhotoClickListener implements View.OnClickListener {
	final MessageConversationListAdapter adapter;
	/**
	 * Only the row's position is stored; the item is fetched from the adapter when the picture is
	 * clicked.
	 */
	private final int position;

	GroupPhotoClickListener(MessageConversationListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		MessaageConversationBean item = (MessaageConversationBean) adapter.getItem(position);
		// Nothing happens when the adapter returns no item or the item has no session.
		if (item != null && item.mSessionBean != null) {
			GroupNavigator.openGroupCard(v.getContext(), item.mSessionBean.objuserid);
		}
	}
}
