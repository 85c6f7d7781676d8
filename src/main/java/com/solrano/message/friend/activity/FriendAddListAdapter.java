/*
 * List adapter over the search results in the activity's users list: appendUsers moves each new
 * batch in and refreshes the list, and getView binds one row per user, reusing rows through a
 * FriendAddListItemHolder kept as the view tag. For FriendBean entries the shown name is the memo
 * nick rather than the user nick. As in the blacklist adapter, the last row's divider depends on
 * loadedCount and pageSize.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

class FriendAddListAdapter extends BaseAdapter
{
    final FriendAddListActivity activity;

    FriendAddListAdapter(FriendAddListActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Empties the caller's list after copying it, so a batch handed over from the handler is not
     * appended twice; if either list is null, nothing happens.
     */
    public void appendUsers(List<UserBean> users)
    {
        if (activity.users == null || users == null) {
            return;
        }

        activity.users.addAll(users);
        users.clear();

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        if (activity.users == null) {
            return 0;
        }

        return activity.users.size();
    }

    @Override
    public Object getItem(int position)
    {
        return activity.users == null ? null : activity.users.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (activity.users == null || activity.users.size() == 0) {
            return null;
        }

        FriendAddListItemHolder holder = null;
        if (convertView == null) {
            convertView = activity.inflater.inflate(
                    Layout.solrano_pmsg_friend_item_list_add_friend_image, null);
            holder = new FriendAddListItemHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendAddListItemHolder) convertView.getTag();
        }

        UserBean user = activity.users.get(position);
        if (user == null) {
            return null;
        }

        String nickString = user.frinick;
        // For a FriendBean the memo nick replaces the user nick, even when the memo nick is null.
        if (user instanceof FriendBean) {
            FriendBean friend = (FriendBean) user;
            nickString = friend.memonick;
        }

        View divder = convertView
                .findViewById(Id.friend_list_item_division_total_line);
        // The last row keeps its divider only while loadedCount is below one page, for example 12
        // with pageSize 20; at 20 or more it is hidden. Every other row shows it.
        if (position == activity.users.size() - 1) {
            if (activity.loadedCount < activity.pageSize) {
                divder.setVisibility(View.VISIBLE);
            } else {
                divder.setVisibility(View.GONE);
            }
        } else {
            if (divder != null) {
                divder.setVisibility(View.VISIBLE);
            }
        }

        int userId = user.friuserid;
        String faceUrl = user.img;

        // holder.userId and holder.position are refreshed on each bind, so the holder's listeners
        // act on the user this recycled row now shows.
        holder.userId = user.friuserid;
        holder.idText.setText(user.friuserid + "");
        activity.imageLoader.displayImage(user.img,
                holder.headImage, activity.displayOptions,
                activity.imageListener);
        // Appending an empty string shows a null nick as the text "null" rather than passing null
        // to setText.
        holder.nameText.setText(nickString + "");
        holder.position = position;

        return convertView;
    }
}
