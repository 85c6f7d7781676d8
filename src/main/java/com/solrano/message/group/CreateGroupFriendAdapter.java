/*
 * Backs the main friend list of the group-creation screen, with a check box per row for picking
 * members. It works on state held by the activity: friends holds the rows, checked holds one flag
 * per row at the same index, sectionPositions maps user id to row index, and indexMap maps each
 * sort key to its first row. buildSortIndex rebuilds all three and has to run whenever friends
 * changes, which setFriendList does. Every entry is cast to FriendBean. Rows whose sortkey is "*"
 * lose avatar and check box, and other rows get a letter header where the sort key changes.
 */
package com.solrano.message.group;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.message.friend.adapter.FriendBaseAdapter;
import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CreateGroupFriendAdapter extends FriendBaseAdapter
{
	final CreateGroupChatAct		activity;
	/**
	 * First row from which names are split into a head letter and a tail while showSortHeaders is
	 * on; it is set through setSortMode.
	 */
	int							headerPosition;
	/**
	 * Initial of the name at headerPosition. It is kept between getView calls to decide which
	 * later rows split their name.
	 */
	String						lastSortKey	= null;

	public CreateGroupFriendAdapter(CreateGroupChatAct activity)
	{
		this.activity = activity;
		buildSortIndex();
	}

	/**
	 * Only friends is cleared. checked, sectionPositions and indexMap keep their contents until
	 * buildSortIndex runs again.
	 */
	public void clearFriends()
	{
		activity.friends.clear();

		Log.d("lx", "friendList.size:" + activity.friends.size());
		notifyDataSetChanged();
	}

	public void toggleItem(int position)
	{
		boolean checked = activity.checked.get(position);
		checked = !checked;
		activity.checked.set(position, checked);
	}

	public void setItemChecked(int position, boolean checked)
	{
		activity.checked.set(position, checked);
	}

	public void setFriendList(List<UserBean> list)
	{
		activity.friends.clear();
		activity.friends.addAll(list);
		buildSortIndex();
		Log.d("lx", "friendList.size:" + activity.friends.size());
		notifyDataSetChanged();
	}

	public boolean	showSortHeaders	= false;

	public void setSortMode(boolean showSortHeaders, int headerPosition)
	{
		this.showSortHeaders = showSortHeaders;
		this.headerPosition = headerPosition;
		notifyDataSetChanged();
	}

	/**
	 * Builds the lookups one pass at a time. checked gets a false for each row. sectionPositions
	 * maps each non-null friend's id to its row, and a repeated id keeps the later row. indexMap
	 * records a key's row only where the previous row's key differs.
	 */
	public void buildSortIndex()
	{
		if (activity.friends != null)
		{
			activity.checked = new ArrayList();
			activity.sectionPositions = new HashMap<Integer, Integer>();
			for (int i = 0; i < activity.friends.size(); i++)
			{
				activity.checked.add(new Boolean(false));
				UserBean friend = activity.friends.get(i);
				if (friend != null)
				{
					activity.sectionPositions.put(friend.friuserid, i);
				}
			}

			// first position of every sort key
			activity.indexMap = new HashMap<String, Integer>();
			for (int i = 0; i < activity.friends.size(); i++)
			{
				String key = ((FriendBean) activity.friends.get(i)).sortkey;
				// Row 0 compares against " ", so its key is always recorded. For example, keys A,
				// A, B give {A=0, B=2}. A key that comes back after another key is overwritten
				// with its later row.
				String last = i > 0 ? ((FriendBean) activity.friends.get(i - 1)).sortkey
						: " ";
				if (last.equals(key))
				{
					continue;
				}
				activity.indexMap.put(key, i);
			}
		}
		else
		{
			activity.checked = null;
			activity.sectionPositions = null;
			activity.indexMap = null;
		}
	}

	@Override
	public int getCount()
	{
		if (activity.friends != null)
		{
			Log.d("lx", activity.friends.size() + "");
			return activity.friends.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		if (activity.friends != null)
		{
			return activity.friends.get(position);
		}
		else
		{
			return null;
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (activity.friends == null || activity.friends.size() <= 0)
		{
			return null;
		}
		// preTag and nextTag are the neighbours' sort keys. Row 0 compares against " ", so it
		// always counts as the start of a group, and nextTag stays null on the last row.
		String preTag = null;
		String tag = ((FriendBean) activity.friends.get(position)).sortkey;
		if (position > 0)
		{
			preTag = ((FriendBean) activity.friends.get(position - 1)).sortkey;
		}
		else
		{
			preTag = " ";
		}

		String nextTag = null;
		if (position < activity.friends.size() - 1)
		{
			nextTag = ((FriendBean) activity.friends.get(position + 1)).sortkey;
		}
		FriendItemViewHolder holder = null;
		if (convertView == null)
		{
			convertView = activity.inflater.inflate(
					Layout.solrano_pmsg_group_chat_item_image, parent, false);
			holder = new FriendItemViewHolder(this, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (FriendItemViewHolder) convertView.getTag();
		}
		// Row 0 always shows the tip header, recoloured and set to groups_text_used_tips_label.
		// Other rows hide it unless the "*" check below shows it again.
		if (position == 0)
		{
			holder.tipText.setText(activity.context10
					.getString(Strings.groups_text_used_tips_label));
			View groupUseToolView = holder.tipLayout
					.findViewById(Id.group_use_tool_main_id);
			if (groupUseToolView != null)
			{
				groupUseToolView
						.setBackgroundColor(activity.context
								.getResources()
								.getColor(
										Colors.message_public_bg_no_network));
			}
			View line_top = holder.tipLayout.findViewById(Id.line_top);
			if (line_top != null)
			{
				line_top.setBackgroundColor(activity.context.getResources()
						.getColor(Colors.message_line_top_color_1));
			}
			holder.tipText
					.setTextColor(activity.context
							.getResources()
							.getColor(
									Colors.message_public_text_size_no_network));
			holder.tipLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tipLayout.setVisibility(View.GONE);
		}
		if (tag != null)
		{
			// The first "*" row shows the tip header with the no-use text, replacing row 0's text
			// when it is row 0. Later "*" rows hide the header.
			if ("*".equals(tag))
			{
				if (!tag.equals(preTag))
				{
					holder.tipText
							.setText(activity.context10
									.getString(Strings.groups_text_my_friend_no_use_solrano_message));
					holder.tipLayout.setVisibility(View.VISIBLE);
				}
				else if (position != 0)
				{
					holder.tipLayout.setVisibility(View.GONE);
				}
			}
		}
		holder.userId = activity.friends.get(position).friuserid;
		holder.userIdText.setText(activity.friends.get(position).friuserid
				+ "");
		holder.position = position;
		// Normal rows take clicks on the whole item, which FriendCheckClickListener handles, and
		// show avatar and check box. "*" rows turn the item click off and make the text views
		// clickable instead.
		if (!"*".equals(tag))
		{
			holder.userIdText.setClickable(false);
			holder.userNameTail.setClickable(false);
			holder.userNameHead.setClickable(false);

			holder.itemLayout.setClickable(true);
			holder.itemLayout.setSelected(true);

			activity.imageLoader.displayImage(activity.friends.get(position).img,
					holder.headImage, activity.displayOptions,
					activity.imageCache);

			holder.headImage.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.userIdText.setClickable(true);
			holder.userNameTail.setClickable(true);
			holder.userNameHead.setClickable(true);

			holder.itemLayout.setClickable(false);
			holder.itemLayout.setSelected(false);
			holder.headImage.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
		}

		// From headerPosition on, a name is split into its first character (userNameHead) and the
		// rest (userNameTail) only while its initial matches lastSortKey. lastSortKey is reset
		// when the headerPosition row itself is bound. Example with headerPosition 3 and names
		// Anna, Alex, Ben from row 3: rows 3 and 4 show "A" + "nna" and "A" + "lex", and row 5
		// shows "Ben" whole. The outcome therefore depends on the order in which rows are drawn.
		if (showSortHeaders && position >= headerPosition)
		{
			FriendBean friend = (FriendBean) activity.friends.get(position);
			if (friend != null && friend.memonick != null)
			{
				// trim().charAt(0) needs memonick to hold at least one non-space character.
				String name = String.valueOf(friend.memonick.trim().charAt(0));
				if (position == headerPosition)
				{
					lastSortKey = name;
				}
				if (lastSortKey == null || !lastSortKey.equals(name))
				{
					holder.userNameHead.setText("");
					holder.userNameTail.setText(((FriendBean) activity.friends.get(position)).memonick
							+ "");
				}
				else
				{
					holder.userNameHead.setText(name);
					holder.userNameTail.setText(friend.memonick.trim()
							.substring(1));
				}
			}
			else
			{
				holder.userNameHead.setText("");
				holder.userNameTail.setText(((FriendBean) activity.friends.get(position)).memonick
						+ "");
			}
		}
		else
		{
			holder.userNameHead.setText("");
			holder.userNameTail.setText(((FriendBean) activity.friends.get(position)).memonick
					+ "");
		}
		// checked needs an entry for every row, which buildSortIndex provides after setFriendList.
		holder.checkBox.setChecked(activity.checked.get(position));

		// A letter header with the sort key appears on the first row of each non-"*" group. It is
		// drawn in the highlight colour when this row is the activity's selectedIndex.
		if (!preTag.equals(tag) && !"*".equals(tag))
		{
			holder.letterLayout.setVisibility(View.VISIBLE);
			TextView mLetter = (TextView) holder.letterLayout
					.findViewById(Id.friend_list_item_tag_text);
			mLetter.setText(tag);

			TextView mLine = (TextView) holder.letterLayout
					.findViewById(Id.friend_list_item_tag_divder_line);

			if (activity.selectedIndex >= 0
					&& position == activity.selectedIndex)
			{
				mLetter.setTextColor(activity.getResources().getColor(
						Colors.friend_origin_color));
				mLine.setBackgroundColor(activity.getResources().getColor(
						Colors.friend_origin_color));
			}
			else
			{
				mLetter.setTextColor(activity.getResources().getColor(
						Colors.friend_list_letter_text_color));
				mLine.setBackgroundColor(activity.getResources().getColor(
						Colors.friend_list_letter_division_line_color));
			}
		}
		else
		{
			holder.letterLayout.setVisibility(View.GONE);
		}

		// Only the last row hides its divider line.
		if (position == activity.friends.size() - 1)
		{
			holder.dividerLine.setVisibility(View.GONE);
		}
		else
		{
			if (!tag.equals(nextTag))
			{
				holder.dividerLine.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.dividerLine.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
}
