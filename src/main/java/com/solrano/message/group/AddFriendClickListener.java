/*
 * Handles a tap on a search result by checking that user in the main friend list, unless ten
 * friends are already selected. The activity's sectionPositions map (user id to row index, built
 * by CreateGroupFriendAdapter.buildSortIndex) finds the row. The list then scrolls to it, and the
 * content area is swapped back to the search layout.
 */
package com.solrano.message.group;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

import java.util.List;

class AddFriendClickListener implements View.OnClickListener
{
	final AddFriendViewHolder holder;
	
	AddFriendClickListener(AddFriendViewHolder holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v)
	{
		if (holder.adapter.activity.searchResults != null && holder.adapter.activity.searchResults.size() > 0)
		{
			UserBean user = holder.adapter.activity.searchResults.get(holder.position);
			if (user != null)
			{
				List<UserBean> selectedFriends = holder.adapter.activity.getSelectedFriends();
				// Ten is the selection cap. At or above it only a tip is shown and nothing is
				// checked.
				if (selectedFriends != null && selectedFriends.size() >= 10)
				{
					InputMethodUtil.showTip(holder.adapter.activity.context10, 0.7F, 2000L,
							Drawable2.messager_ico120_tip,
							holder.adapter.activity.context10
									.getString(Strings.friend_out_max_receivers_tip_text));
					return;
				}
				Integer position = holder.adapter.activity.sectionPositions.get(user.friuserid);
				// A null index means the user has no row in the friend list, so the tap does
				// nothing.
				if (position != null)
				{
					holder.adapter.activity.contactAdapter
							.setItemChecked(position, true);
					holder.adapter.activity.contactAdapter
							.notifyDataSetChanged();
					try
					{
						// Any exception from setSelection is swallowed, so a failed scroll still
						// lets the layout swap below run.
						holder.adapter.activity.friendListView
								.setSelection((position + 1));
					}
					catch (Exception ex)
					{
						;
					}
					holder.adapter.activity.contentLayout.removeAllViews();
					holder.adapter.activity.contentLayout
							.addView(holder.adapter.activity.searchLayout);
				}
			}
		}
	}
}
