package com.solrano.message.friend.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.navigation.GroupNavigator;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend list's rows (friendList): each under its sortkey letter when the letter changes, the
 * face opening the user card; in edit mode a check box per row (checkedList), a tap toggling it.
 * A long press starts edit mode (FriendListHelper).
 */
class FriendListAdapter extends BaseAdapter {
	final FriendListActivity activity;
	private boolean editMode;
	private boolean highlight;
	private int highlightIndex = -1;
	/**
	 * The rows shown: friendList as it was at the last notifyDataSetChanged (the tasks replace
	 * friendList off the main thread, and the list may lay out before they tell it).
	 */
	private final List<UserBean> rows = new ArrayList<UserBean>();

	/** The friend picker, when its list is this one: a check box on every row (select mode). */
	FriendListActivityNew picker;

	FriendListAdapter(FriendListActivity activity) {
		this.activity = activity;
	}

	FriendListAdapter(FriendListActivityNew picker) {
		this.activity = null;
		this.picker = picker;
		this.editMode = true;
	}

	/** The picker's check boxes shown or not. */
	void setSelectMode(boolean selectMode) {
		this.editMode = selectMode;
	}

	/** Marks the friend at index (or none) as the one a letter button jumped to. */
	void setHighlight(boolean highlight, int index) {
		this.highlight = highlight;
		this.highlightIndex = index;
	}

	/** Edit mode on or off (the activity's isEditMode follows). */
	void setEditMode(boolean editMode) {
		this.editMode = editMode;
		activity.isEditMode = editMode;
	}

	/** Checks or unchecks every friend. */
	void setAllChecked(boolean checked) {
		if (picker != null) {
			for (int i = 0; picker.checkedStates != null && i < picker.checkedStates.size(); i++) {
				picker.checkedStates.set(i, checked);
			}
			return;
		}
		if (activity.checkedList == null) {
			clearChecked();
		}
		for (int i = 0; i < activity.checkedList.size(); i++) {
			activity.checkedList.set(i, checked);
		}
	}

	/**
	 * Unchecks every friend, sizing checkedList to friendList, and finds each letter's first friend
	 * (letterPositionMap).
	 */
	void clearChecked() {
		int size = activity.friendList == null ? 0 : activity.friendList.size();
		activity.checkedList = new ArrayList<Boolean>();
		activity.letterPositionMap.clear();
		for (int i = 0; i < size; i++) {
			activity.checkedList.add(false);
			String key = sortKey(i);
			if (key != null && !activity.letterPositionMap.containsKey(key)) {
				activity.letterPositionMap.put(key, i);
			}
		}
	}

	/** Turns the check of the friend at index over. */
	void toggleItem(int index) {
		if (activity.checkedList == null || activity.checkedList.size() != getCount()) {
			clearChecked();
		}
		if (index >= 0 && index < activity.checkedList.size()) {
			activity.checkedList.set(index, !activity.checkedList.get(index));
		}
	}

	@Override
	public void notifyDataSetChanged() {
		rows.clear();
		if (picker != null && picker.friends != null) {
			rows.addAll(picker.friends);
		}
		if (activity != null && activity.friendList != null) {
			rows.addAll(activity.friendList);
		}
		super.notifyDataSetChanged();
	}

	private String sortKey(int index) {
		return sortKey(activity.friendList.get(index));
	}

	private static String sortKey(UserBean user) {
		return user instanceof FriendBean ? ((FriendBean) user).sortkey : null;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (picker != null) {
			return pickerView(position, view, parent);
		}
		RowHolder holder;
		if (view == null) {
			view = activity.inflater.inflate(Layout.solrano_pmsg_friend_list_item, parent, false);
			holder = new RowHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (RowHolder) view.getTag();
		}
		holder.position = position;
		UserBean user = rows.get(position);
		holder.user = user;
		String note = user instanceof FriendBean ? ((FriendBean) user).memonick : null;
		boolean noted = note != null && note.length() > 0 && !note.equals(user.frinick);
		holder.userName.setText(noted ? note : user.frinick);
		holder.userNameSuffix.setText(noted ? "(" + user.frinick + ")" : "");
		holder.userId.setText(String.valueOf(user.friuserid));
		String key = sortKey(user);
		boolean first = key != null && (position == 0 || !key.equals(sortKey(rows.get(position - 1))));
		holder.letterLayout.setVisibility(first ? View.VISIBLE : View.GONE);
		holder.letterText.setText(key);
		holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(editMode && activity.checkedList != null && position < activity.checkedList.size()
				&& activity.checkedList.get(position));
		boolean marked = highlight && position == highlightIndex;
		holder.layout.setBackgroundResource(marked ? Colors.friend_highlight_color : android.R.color.transparent);
		activity.imageLoader.displayImage(user.img, holder.headImage, activity.displayOptions, activity.imageCache);
		return view;
	}

	/** The picker's row: its letter, check box (select mode) and mark; a tap turns the check over. */
	private View pickerView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = picker.inflater.inflate(Layout.solrano_pmsg_friend_list_item, parent, false);
		}
		UserBean user = rows.get(position);
		String note = user instanceof FriendBean ? ((FriendBean) user).memonick : null;
		boolean noted = note != null && note.length() > 0 && !note.equals(user.frinick);
		((TextView) view.findViewById(Id.friend_list_item_user_name)).setText(noted ? note : user.frinick);
		((TextView) view.findViewById(Id.friend_list_item_user_name_end_part)).setText(noted ? "(" + user.frinick + ")" : "");
		((TextView) view.findViewById(Id.friend_list_item_user_id)).setText(String.valueOf(user.friuserid));
		String key = sortKey(user);
		boolean first = key != null && (position == 0 || !key.equals(sortKey(rows.get(position - 1))));
		view.findViewById(Id.friend_list_item_letter_layout).setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(Id.friend_list_item_letter_text)).setText(key);
		CheckBox check = (CheckBox) view.findViewById(Id.friend_list_item_chenck_box);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(picker.checkedStates != null && position < picker.checkedStates.size() && picker.checkedStates.get(position));
		View layout = view.findViewById(Id.friend_list_item_layout);
		layout.setBackgroundResource(position == picker.selectedLetterIndex ? Colors.friend_highlight_color : android.R.color.transparent);
		layout.setTag(Id.friend_list_item_layout, position);
		layout.setOnClickListener(picker.friendListListener);
		picker.imageLoader.displayImage(user.img, (ImageView) view.findViewById(Id.friend_list_item_user_head_image),
				picker.displayOptions, picker.imageLoadingListener);
		return view;
	}

	/** A row's views; its listeners read position and user, which each bind rewrites. */
	static class RowHolder implements View.OnClickListener {
		final FriendListAdapter adapter;
		int position;
		UserBean user;
		final View layout;
		final View letterLayout;
		final TextView letterText;
		final TextView userName;
		final TextView userNameSuffix;
		final TextView userId;
		final ImageView headImage;
		final CheckBox checkBox;
		/** False for the local search's rows, which start no edit mode. */
		boolean editable = true;

		RowHolder(FriendListAdapter adapter, View view) {
			this.adapter = adapter;
			layout = view.findViewById(Id.friend_list_item_layout);
			letterLayout = view.findViewById(Id.friend_list_item_letter_layout);
			letterText = (TextView) view.findViewById(Id.friend_list_item_letter_text);
			userName = (TextView) view.findViewById(Id.friend_list_item_user_name);
			userNameSuffix = (TextView) view.findViewById(Id.friend_list_item_user_name_end_part);
			userId = (TextView) view.findViewById(Id.friend_list_item_user_id);
			headImage = (ImageView) view.findViewById(Id.friend_list_item_user_head_image);
			checkBox = (CheckBox) view.findViewById(Id.friend_list_item_chenck_box);
			headImage.setOnClickListener(this);
			layout.setOnClickListener(this);
			layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!editable) {
						return false;
					}
					return new FriendListHelper(RowHolder.this.adapter.activity, position).onLongClick(v);
				}
			});
		}

		@Override
		public void onClick(View v) {
			FriendListActivity activity = adapter.activity;
			if (activity.isEditMode) {
				adapter.toggleItem(position);
				activity.chooseAllCheckBox.setChecked(activity.getCheckedCount() == 0);
				adapter.notifyDataSetChanged();
			} else if (v == headImage) {
				GroupNavigator.openUserCard(activity, user.friuserid, user.frinick, user.img);
			}
		}
	}
}
