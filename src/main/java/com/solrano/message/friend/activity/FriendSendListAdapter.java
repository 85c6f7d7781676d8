/*
 * Lists the chosen receivers of a message from the activity's userBeans, which clearList and
 * replaceList change in place before refreshing. getView reuses rows through a
 * SendFriendItemHolder stored as the view tag and copies the row's position and user id into it
 * for the row's listeners. The shown name is the memo nick for FriendBean entries and the user
 * nick otherwise.
 */
package com.solrano.message.friend.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.message.friend.adapter.BaseListAdapter;
import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Layout;

import java.util.List;

/**
 * Adapter over activity.userBeans. The list is owned by the activity and is changed in place
 * here.
 */
class FriendSendListAdapter extends BaseListAdapter
{
    final FriendSendMsgActivity activity;

    FriendSendListAdapter(FriendSendMsgActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Empties activity.userBeans and logs the new size. It expects userBeans to be non-null,
     * unlike getCount, which treats null as zero.
     */
    public void clearList()
    {
        activity.userBeans.clear();
        Log.d("lx", "friendList.size:" + activity.userBeans.size());
        this.notifyDataSetChanged();
    }

    /**
     * The old contents are dropped before the new ones are copied, so list must be a different
     * object from activity.userBeans; passing that list itself would leave it empty.
     */
    public void replaceList(List<UserBean> list)
    {
        activity.userBeans.clear();
        activity.userBeans.addAll(list);
        Log.d("lx", "friendList.size:" + activity.userBeans.size());
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        if (activity.userBeans == null) {
            return 0;
        }

        return activity.userBeans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return activity.userBeans == null ? null : activity.userBeans.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // With no users no row view is made, and a null entry also yields no view.
        if (activity.userBeans == null || activity.userBeans.size() == 0) {
            return null;
        }

        SendFriendItemHolder holder = null;
        if (convertView == null) {
            convertView = activity.inflater
                    .inflate(Layout.solrano_pmsg_friend_item_list_add_friend_image, null);
            holder = new SendFriendItemHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SendFriendItemHolder) convertView.getTag();
        }

        UserBean user = activity.userBeans.get(position);
        if (user == null) {
            return null;
        }

        // Position and user id are rewritten on every bind because the holder stays with a
        // recycled row that may now show another user.
        holder.position = position;
        holder.userId = user.friuserid;

        holder.idText.setText(user.friuserid + "");
        activity.imageLoader.displayImage(user.img, holder.headImage, activity.options,
                activity.animateListener);

        String name = user.frinick;
        if (user instanceof FriendBean) {
            name = ((FriendBean) user).memonick;
        }
        // Appending an empty string turns a null name into the text "null".
        holder.nameText.setText(name + "");

        return convertView;
    }
}
