/*
 * List adapter over the activity's blackUsers list, which it grows through appendUsers and reads
 * in getCount, getItem and getView. Rows are inflated once and reused through a BlackItemHolder
 * stored as the view tag, and each bind copies the user's id, nick and face URL into the holder
 * for its listeners. The divider on the last row depends on the activity's loadedCount and
 * pageSize.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.view.ViewGroup;

import com.solrano.message.friend.adapter.BaseListAdapter;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

class BlackListAdapter2 extends BaseListAdapter
{
    final FriendAddBlackListActivity activity;

    BlackListAdapter2(FriendAddBlackListActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Moves the given users into blackUsers and then empties the caller's list, so the same batch
     * cannot be appended twice; if either list is null, nothing happens.
     */
    public void appendUsers(List<UserBean> users)
    {
        if (activity.blackUsers == null || users == null) {
            return;
        }

        activity.blackUsers.addAll(users);
        users.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return activity.blackUsers == null || activity.blackUsers.size() <= 0 ? 0
                : activity.blackUsers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return activity.blackUsers == null || activity.blackUsers.size() <= 0 ? null
                : activity.blackUsers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // With an empty list or a null entry, no row view is produced.
        if (activity.blackUsers == null || activity.blackUsers.size() <= 0) {
            return null;
        }

        UserBean user = activity.blackUsers.get(position);
        if (user == null) {
            return null;
        }

        BlackItemHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row take its layout params
            // from the list.
            convertView = activity.inflater.inflate(Layout.solrano_pmsg_friend_item_list_add_black_image,
                    parent, false);
            holder = new BlackItemHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (BlackItemHolder) convertView.getTag();
        }

        View divder = convertView.findViewById(Id.friend_list_item_division_total_line);
        // The last row shows its divider only while less than one page is loaded: with pageSize
        // 20, loadedCount 15 keeps it visible and loadedCount 40 hides it. Every other row always
        // shows it.
        if (position == activity.blackUsers.size() - 1) {
            if (activity.loadedCount < activity.pageSize) {
                divder.setVisibility(View.VISIBLE);
            } else {
                divder.setVisibility(View.GONE);
            }
        } else {
            divder.setVisibility(View.VISIBLE);
        }

        holder.position = position;
        holder.nameText.setText(user.frinick);
        holder.idText.setText(user.friuserid + "");

        holder.userId = user.friuserid;
        holder.faceUrl = user.img;
        holder.nick = user.frinick;

        activity.imageLoader.displayImage(user.img, holder.headImage, activity.displayOptions,
                activity.imageListener);

        return convertView;
    }
}
