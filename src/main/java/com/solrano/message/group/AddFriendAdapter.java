/*
 * Backs the search-result list of the group-creation screen. It reads and rewrites the activity's
 * searchResults list instead of holding its own, so the activity, this adapter and
 * AddFriendClickListener all work on the same rows. Each row shows the user's id, avatar (through
 * the activity's image loader) and a display name. Row views are reused by storing an
 * AddFriendViewHolder as the view tag.
 */
package com.solrano.message.group;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.message.friend.adapter.FriendBaseAdapter;
import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Layout;

import java.util.List;

class AddFriendAdapter extends FriendBaseAdapter {
	final CreateGroupChatAct activity;
	
	AddFriendAdapter(CreateGroupChatAct activity)
    {
    	this.activity = activity;
    }

	/**
	 * Empties the shared list and refreshes, so getCount then returns 0 and the list shows no
	 * rows.
	 */
	public void clearFriendList()
	{
		activity.searchResults.clear();
		Log.d("lx","friendList.size:"+activity.searchResults.size());
		notifyDataSetChanged();
	}
	
	/**
	 * Clearing before adding the new elements means a repeated search replaces the old results
	 * instead of appending to them.
	 */
	public void setFriendList(List<UserBean> list)
	{
		activity.searchResults.clear();
		activity.searchResults.addAll(list);
		Log.d("lx","friendList.size:"+activity.searchResults.size());
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return activity.searchResults == null ? 0 : activity.searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.searchResults == null ? null : activity.searchResults.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (activity.searchResults == null || activity.searchResults.size() == 0)
		{
			return null;
		}
		AddFriendViewHolder holder = null;
		if (convertView == null)
		{
			convertView = activity.inflater.inflate(
					Layout.solrano_pmsg_group_add_friend_item, null);
			holder = new AddFriendViewHolder(this, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AddFriendViewHolder) convertView.getTag();
		}
		UserBean info = activity.searchResults.get(position);
		if (info == null)
		{
			return null;
		}
		// The holder keeps the row's position so its click listener can look up the same entry in
		// searchResults.
		holder.position = position;
		holder.userId = info.friuserid;
		holder.idText.setText(info.friuserid + "");
		
		activity.imageLoader.displayImage(info.img,
				holder.headImage, activity.displayOptions,
				activity.imageCache);
		String temp = info.frinick;
		// For a FriendBean the shown name is memonick; any other UserBean shows frinick.
		if (info instanceof FriendBean)
		{
			temp = ((FriendBean)info).memonick;
		}
		holder.nameText.setText(temp + "");

		return convertView;
	}
}
