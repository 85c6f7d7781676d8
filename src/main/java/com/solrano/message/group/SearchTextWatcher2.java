/*
 * Filters only the friends CreateGroupChatAct already holds in memory, with no store or network
 * call. On each change it hands the matches to friendAdapter and keeps the trimmed text in
 * activity.keyword.
 */
package com.solrano.message.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The create-group screen's local search: each change lists the friends whose note, nick or id
 * holds the text (AddFriendAdapter); none found shows the "nothing found" note.
 */
class SearchTextWatcher2 implements TextWatcher {
	final CreateGroupChatAct activity;

	SearchTextWatcher2(CreateGroupChatAct activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.keyword = s.toString().trim();
		List<UserBean> found = new ArrayList<UserBean>();
		if (activity.friends != null) {
			for (UserBean user : activity.friends) {
				// Only a FriendBean has a note, so any other user matches by nick or id alone.
				String note = user instanceof FriendBean ? ((FriendBean) user).memonick : null;
				// An empty text matches every friend, so clearing the field lists them all.
				// Matching is case-sensitive String.contains, so "ann" does not find "Anna".
				if (activity.keyword.length() == 0 || contains(note, activity.keyword)
						|| contains(user.frinick, activity.keyword)
						|| String.valueOf(user.friuserid).contains(activity.keyword)) {
					found.add(user);
				}
			}
		}
		activity.friendAdapter.setFriendList(found);
		activity.noResultLayout.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private static boolean contains(String text, String keyword) {
		return text != null && text.contains(keyword);
	}
}
