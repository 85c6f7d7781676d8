/*
 * Keeps every friend in its own list, all, and writes the matching ones into the activity's shared
 * userList, which getCount, getItem and getView read. setData applies the activity's current
 * searchKeyword again, so new data keeps the typed filter. Each row is tied back to the friend's
 * index in activity.friends, and that index also reads checkedStates.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend picker's local search (activity.userList): of the friends given (setData), those
 * whose nick, note or id holds the text (filter); a row shows the friend's check and a tap turns it
 * over.
 */
class SearchAdapter extends BaseAdapter {
	final FriendListActivityNew activity;
	/**
	 * The unfiltered source; only setData and clearData change it.
	 */
	private final List<UserBean> all = new ArrayList<UserBean>();

	SearchAdapter(FriendListActivityNew activity) {
		this.activity = activity;
	}

	void setData(List<UserBean> friends) {
		all.clear();
		all.addAll(friends);
		filter(activity.searchKeyword);
	}

	void clearData() {
		all.clear();
		// The shared list is emptied as well, so no rows show until setData runs again.
		activity.userList.clear();
		notifyDataSetChanged();
	}

	/** Keeps the friends matching text (all for none); how many match. */
	int filter(String text) {
		activity.userList.clear();
		activity.userList.addAll(LocalSearchAdapter.matching(all, text));
		notifyDataSetChanged();
		// SearchTextWatcher uses this count to show the no-result note when text is typed and 0
		// friends match.
		return activity.userList.size();
	}

	@Override
	public int getCount() {
		return activity.userList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.inflater.inflate(Layout.solrano_pmsg_friend_list_item, parent, false);
		}
		UserBean user = activity.userList.get(position);
		// Found by equals in the full friend list. A friend missing from it gives -1, so the box
		// stays unchecked and the tag holds -1.
		int index = activity.friends.indexOf(user);
		// Only a FriendBean can carry a note; a null or empty note falls back to the nick.
		String note = user instanceof FriendBean ? ((FriendBean) user).memonick : null;
		((android.widget.TextView) view.findViewById(Id.friend_list_item_user_name)).setText(note != null && note.length() > 0 ? note : user.frinick);
		((android.widget.TextView) view.findViewById(Id.friend_list_item_user_id)).setText(String.valueOf(user.friuserid));
		// A recycled row may still show a letter header or a hidden box, so each bind hides the
		// header and shows the check box.
		view.findViewById(Id.friend_list_item_letter_layout).setVisibility(View.GONE);
		android.widget.CheckBox check = (android.widget.CheckBox) view.findViewById(Id.friend_list_item_chenck_box);
		check.setVisibility(View.VISIBLE);
		// The bounds check keeps a checkedStates shorter than friends from throwing; any index out
		// of range reads as unchecked.
		check.setChecked(index >= 0 && index < activity.checkedStates.size() && activity.checkedStates.get(index));
		View layout = view.findViewById(Id.friend_list_item_layout);
		// The friend's index is stored under the layout's own id, for friendListListener to read
		// when the row is tapped.
		layout.setTag(Id.friend_list_item_layout, index);
		layout.setOnClickListener(activity.friendListListener);
		activity.imageLoader.displayImage(user.img, (android.widget.ImageView) view.findViewById(Id.friend_list_item_user_head_image),
				activity.displayOptions, activity.imageLoadingListener);
		return view;
	}
}
