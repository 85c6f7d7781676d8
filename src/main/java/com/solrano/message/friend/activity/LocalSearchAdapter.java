/*
 * Keeps a private copy of the friends to search and writes the matches into the activity's shared
 * searchResultList, which getCount, getItem and getView read. setData and filter rebuild that list
 * and notify the view. matching runs the same test on any list without touching adapter state.
 * Rows reuse the friend list's row layout and holder, with the letter header and check box hidden.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The local search's rows: of the friends given (setData), those whose nick, note or id holds the
 * search text (filter); a row's face opens the user card.
 */
class LocalSearchAdapter extends BaseAdapter {
	final FriendListActivity activity;
	/**
	 * The friends are copied in setData, so later changes to the caller's list do not alter the
	 * searched set.
	 */
	private final List<UserBean> all = new ArrayList<UserBean>();

	LocalSearchAdapter(FriendListActivity activity) {
		this.activity = activity;
	}

	/** The friends searched; all shown until a text filters them. */
	void setData(List<UserBean> friends) {
		all.clear();
		all.addAll(friends);
		// Reapplies the activity's current search text, so new data keeps the active filter.
		filter(activity.searchText);
	}

	void clearData() {
		all.clear();
		activity.searchResultList.clear();
		notifyDataSetChanged();
	}

	/** Keeps the friends matching text (all for none); how many match. */
	int filter(String text) {
		activity.searchResultList.clear();
		// Matching ignores case and surrounding spaces. For example, "  Li " becomes "li" and
		// matches a nick "Lily" or a note "Olivia". A null or blank text matches everyone.
		String key = text == null ? "" : text.trim().toLowerCase();
		for (UserBean user : all) {
			String note = user instanceof FriendBean ? ((FriendBean) user).memonick : null;
			// The id is compared as its decimal digits, so "12" finds both 120 and 3125.
			if (key.length() == 0 || (user.frinick != null && user.frinick.toLowerCase().contains(key))
					|| (note != null && note.toLowerCase().contains(key)) || String.valueOf(user.friuserid).contains(key)) {
				activity.searchResultList.add(user);
			}
		}
		notifyDataSetChanged();
		return activity.searchResultList.size();
	}

	/** Of friends, those whose nick, note or id holds text (all for none), in order. */
	static List<UserBean> matching(List<UserBean> friends, String text) {
		List<UserBean> found = new ArrayList<UserBean>();
		String key = text == null ? "" : text.trim().toLowerCase();
		// A null list is treated as empty and gives an empty result.
		for (UserBean user : friends == null ? new ArrayList<UserBean>() : friends) {
			String note = user instanceof FriendBean ? ((FriendBean) user).memonick : null;
			if (key.length() == 0 || (user.frinick != null && user.frinick.toLowerCase().contains(key))
					|| (note != null && note.toLowerCase().contains(key)) || String.valueOf(user.friuserid).contains(key)) {
				found.add(user);
			}
		}
		return found;
	}

	@Override
	public int getCount() {
		return activity.searchResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.searchResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FriendListAdapter.RowHolder holder;
		if (view == null) {
			view = activity.inflater.inflate(Layout.solrano_pmsg_friend_list_item, parent, false);
			holder = new FriendListAdapter.RowHolder(activity.friendAdapter, view);
			holder.editable = false;
			view.setTag(holder);
		} else {
			holder = (FriendListAdapter.RowHolder) view.getTag();
		}
		UserBean user = activity.searchResultList.get(position);
		holder.position = position;
		holder.user = user;
		String note = user instanceof FriendBean ? ((FriendBean) user).memonick : null;
		// A non-empty note takes the name slot in place of the nick.
		holder.userName.setText(note != null && note.length() > 0 ? note : user.frinick);
		holder.userNameSuffix.setText("");
		holder.userId.setText(String.valueOf(user.friuserid));
		holder.letterLayout.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);
		// imageCache records each picture's address once it has loaded.
		activity.imageLoader.displayImage(user.img, holder.headImage, activity.displayOptions, activity.imageCache);
		return view;
	}
}
