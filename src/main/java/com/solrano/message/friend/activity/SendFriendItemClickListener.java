/*
 * A search row is tied to the full receiver list through its user id. indexOf gives the friend's
 * position in activity.friends, and the same position indexes checklistDatas and
 * friendAdapter.toggleItem. SendFriendCancelListener uses that lookup to undo a check.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

import java.util.List;

/**
 * A found row of the receiver picker's search: checks that friend in the list (at most 10) and
 * shows the row's cancel area.
 */
class SendFriendItemClickListener implements View.OnClickListener {
	final SendFriendItemHolder holder;

	SendFriendItemClickListener(SendFriendItemHolder holder) {
		this.holder = holder;
	}

	/** The friend's index in activity.friends, or -1. */
	static int indexOf(FriendSendMsgActivity activity, int userId) {
		// A null friends list ends the loop at once and gives -1. When an id repeats, the first
		// match wins.
		for (int i = 0; activity.friends != null && i < activity.friends.size(); i++) {
			if (activity.friends.get(i).friuserid == userId) {
				return i;
			}
		}
		return -1;
	}

	/** The row's cancel area, found above v. */
	static View cancelArea(View v) {
		while (v != null) {
			View found = v.findViewById(Id.friend_list_add_friend_item_cancel_black_button_layout);
			if (found != null) {
				return found;
			}
			// Climbs one parent at a time. The root's parent is not a View, so the search ends
			// with null when no cancel area is found.
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		FriendSendMsgActivity activity = holder.adapter.activity;
		int index = indexOf(activity, holder.userId);
		// An unknown id, a missing adapter or a friend who is already checked all leave everything
		// as it was.
		if (index < 0 || activity.friendAdapter == null || activity.checklistDatas.get(index)) {
			return;
		}
		List<UserBean> checked = activity.getCheckedFriends();
		// The count is checked before toggling, so with 10 checked the eleventh tap only shows the
		// limit tip.
		if (checked != null && checked.size() >= 10) {
			InputMethodUtil.showToast(activity.context, 0.7f, 2000L, Drawable2.messager_ico120_tip,
					activity.getString(Strings.friend_out_max_receivers_tip_text));
			return;
		}
		activity.friendAdapter.toggleItem(index);
		activity.friendAdapter.notifyDataSetChanged();
		// With no cancel area found, the friend is still checked and the row keeps its look.
		View cancel = cancelArea(v);
		if (cancel != null) {
			cancel.setVisibility(View.VISIBLE);
		}
	}
}
