package com.solrano.message.friend.activity;

import android.view.View;

/**
 * A long press on a friend's row: edit mode, with that friend checked; the "choose all / cancel"
 * bar comes in at the top, the delete / blacklist bar at the bottom.
 */
class FriendListHelper implements View.OnLongClickListener {
	final FriendListActivity activity;
	final int index;

	FriendListHelper(FriendListActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public boolean onLongClick(View v) {
		if (activity.isEditMode) {
			return false;
		}
		activity.friendListHelper = this;
		activity.resetSearchState();
		activity.friendAdapter.setEditMode(true);
		activity.friendAdapter.toggleItem(index);
		activity.chooseAllCheckBox.setChecked(activity.getCheckedCount() == 0);
		activity.friendAdapter.notifyDataSetChanged();
		activity.chooseCancelAllLayout.setVisibility(View.VISIBLE);
		activity.bottomLayout.setVisibility(View.VISIBLE);
		activity.chooseCancelAllLayout.startAnimation(activity.inFromTopAnimation);
		activity.bottomLayout.startAnimation(activity.inFromBottomAnimation);
		return true;
	}
}
