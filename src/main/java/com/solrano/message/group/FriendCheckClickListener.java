/*
 * Toggles a friend row's check flag when the row is tapped, then redraws the list, keeping the
 * selection at no more than ten. Once ten or more are selected, an unchecked row cannot be added
 * and a tip appears instead, while a checked row can still be cleared. The check box read here
 * holds the state getView last bound for holder.position.
 */
package com.solrano.message.group;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

import java.util.List;

class FriendCheckClickListener implements View.OnClickListener
{
	final FriendItemViewHolder holder;
	
	FriendCheckClickListener(FriendItemViewHolder holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v)
	{
		if (holder.adapter.activity.contactAdapter != null)
		{
			List<UserBean> selectedFriends = holder.adapter.activity.getSelectedFriends();
			if (selectedFriends != null && selectedFriends.size() >= 10 && !holder.checkBox.isChecked())
			{
				InputMethodUtil.showTip(holder.adapter.activity.context10, 0.7F, 2000L,
						Drawable2.messager_ico120_tip,
						holder.adapter.activity.context10
								.getString(Strings.friend_out_max_receivers_tip_text));
				return;
			}
			holder.adapter.activity
					.contactAdapter.toggleItem(holder.position);
			holder.adapter.activity
					.contactAdapter.notifyDataSetChanged();
		}
	}
}
