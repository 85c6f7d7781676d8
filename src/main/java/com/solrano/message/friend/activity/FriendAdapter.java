/*
 * Adapts the receiver picker's friend list for FriendSendMsgActivity and keeps its state in that
 * activity's fields. replaceList rebuilds friends, checklistDatas and alphaIndexer together, so
 * all three stay index-aligned, and getView reads them by row position. toggleItem flips one check
 * without redrawing, while setIndexByBarIndex moves the mark and redraws.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver picker's rows (activity.friends, "*" sortkeys dropped): each under its letter when
 * the letter changes, a check box each (activity.checklistDatas, by index), the row a letter chose
 * marked.
 */
class FriendAdapter extends BaseAdapter {
	final FriendSendMsgActivity activity;
	private boolean marked;
	private int markedIndex = -1;

	FriendAdapter(FriendSendMsgActivity activity) {
		this.activity = activity;
	}

	/** Shows list (copied), the friends checked before still checked, and finds each letter's first friend. */
	void replaceList(List<UserBean> list) {
		// Checks are carried over by user id rather than by index, since filtering may reorder or
		// drop rows; for example, user 7 checked at row 3 stays checked wherever it lands.
		java.util.Set<Integer> checked = new java.util.HashSet<Integer>();
		List<UserBean> before = activity.getCheckedFriends();
		if (before != null) {
			for (UserBean user : before) {
				checked.add(user.friuserid);
			}
		}
		List<UserBean> shown = activity.filterFriends(list);
		// A null filter result becomes an empty list, so getCount and the loop below never meet
		// null.
		activity.friends = shown == null ? new ArrayList<UserBean>() : shown;
		activity.checklistDatas = new ArrayList<Boolean>();
		activity.alphaIndexer.clear();
		for (int i = 0; i < activity.friends.size(); i++) {
			activity.checklistDatas.add(checked.contains(activity.friends.get(i).friuserid));
			String key = sortKey(activity.friends.get(i));
			// Only the first index for each key is kept, so a letter maps to the top of its
			// section; for example, keys A,B,B,C give B at 1 and C at 3.
			if (key != null && !activity.alphaIndexer.containsKey(key)) {
				activity.alphaIndexer.put(key, i);
			}
		}
		notifyDataSetChanged();
	}

	void clearList() {
		replaceList(new ArrayList<UserBean>());
	}

	/** Turns the check of the friend at index over. */
	void toggleItem(int index) {
		// Out-of-range indexes are ignored, for example a stale tap after the list shrank.
		if (index >= 0 && index < activity.checklistDatas.size()) {
			activity.checklistDatas.set(index, !activity.checklistDatas.get(index));
		}
	}

	/** Marks the friend at index (a letter button's) or none. */
	void setIndexByBarIndex(boolean marked, int index) {
		this.marked = marked;
		this.markedIndex = index;
		notifyDataSetChanged();
	}

	private static String sortKey(UserBean user) {
		return user instanceof FriendBean ? ((FriendBean) user).sortkey : null;
	}

	@Override
	public int getCount() {
		// There are zero rows until replaceList has set friends.
		return activity.friends == null ? 0 : activity.friends.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FriendItemHolder holder;
		if (view == null) {
			view = activity.inflater.inflate(Layout.solrano_pmsg_friend_list_item, parent, false);
			holder = new FriendItemHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (FriendItemHolder) view.getTag();
		}
		holder.position = position;
		UserBean user = activity.friends.get(position);
		String note = user instanceof FriendBean ? ((FriendBean) user).memonick : null;
		// The note is shown first, with the nick in brackets, only when the note is non-empty and
		// differs from the nick.
		boolean noted = note != null && note.length() > 0 && !note.equals(user.frinick);
		holder.userName.setText(noted ? note : user.frinick);
		holder.userNameSuffix.setText(noted ? "(" + user.frinick + ")" : "");
		holder.userId.setText(String.valueOf(user.friuserid));
		String key = sortKey(user);
		// A letter header shows at row 0 and wherever the key differs from the row above; rows
		// without a key get no header.
		boolean first = key != null && (position == 0 || !key.equals(sortKey(activity.friends.get(position - 1))));
		holder.sectionIndex = first ? position : -1;
		holder.letterLayout.setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) holder.letterLayout.findViewById(Id.friend_list_item_letter_text)).setText(key);
		holder.checkBox.setVisibility(View.VISIBLE);
		// The bounds check stops a row drawn before checklistDatas catches up from throwing.
		holder.checkBox.setChecked(position < activity.checklistDatas.size() && activity.checklistDatas.get(position));
		// A row is highlighted by either the letter button's mark or the activity's
		// selectedLetterIndex.
		boolean chosen = (marked && position == markedIndex) || position == activity.selectedLetterIndex;
		view.findViewById(Id.friend_list_item_layout).setBackgroundResource(
				chosen ? Colors.friend_highlight_color : android.R.color.transparent);
		activity.imageLoader.displayImage(user.img, holder.headImage, activity.options, activity.animateListener);
		return view;
	}
}
