package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Id;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The friend picker's list events: friends to show (kept checked when they were), and a row's tap
 * (its tag the friend's index), which turns the friend's check over.
 */
class FriendListEventListener implements View.OnClickListener {
	final FriendListActivityNew activity;

	FriendListEventListener(FriendListActivityNew activity) {
		this.activity = activity;
	}

	/** Shows list: checks kept by friend id, each letter's first friend, "no friends" when empty. */
	void show(List<UserBean> list) {
		Set<Integer> checked = new HashSet<Integer>();
		for (int i = 0; activity.checkedStates != null && i < activity.checkedStates.size() && i < activity.friends.size(); i++) {
			if (activity.checkedStates.get(i)) {
				checked.add(activity.friends.get(i).friuserid);
			}
		}
		activity.friends = list == null ? new ArrayList<UserBean>() : new ArrayList<UserBean>(list);
		activity.checkedStates = new ArrayList<Boolean>();
		activity.letterPositions.clear();
		for (int i = 0; i < activity.friends.size(); i++) {
			UserBean user = activity.friends.get(i);
			activity.checkedStates.add(checked.contains(user.friuserid));
			String key = user instanceof com.solrano.message.friendlib.bean.FriendBean
					? ((com.solrano.message.friendlib.bean.FriendBean) user).sortkey : null;
			if (key != null && !activity.letterPositions.containsKey(key)) {
				activity.letterPositions.put(key, i);
			}
		}
		boolean none = activity.friends.isEmpty() && !activity.dataRequested;
		activity.notFriendLayout.setVisibility(none ? View.VISIBLE : View.GONE);
		activity.friendAdapter.notifyDataSetChanged();
	}

	/** Turns the check of the friend at index over. */
	void toggle(int index) {
		if (activity.checkedStates != null && index >= 0 && index < activity.checkedStates.size()) {
			activity.checkedStates.set(index, !activity.checkedStates.get(index));
			activity.friendAdapter.notifyDataSetChanged();
			activity.searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		Object index = v.getTag(Id.friend_list_item_layout);
		if (index instanceof Integer) {
			toggle((Integer) index);
		}
	}
}
