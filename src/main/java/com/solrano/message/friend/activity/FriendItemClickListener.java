/*
 * Toggles the selection of one row in the friend list, allowing at most 10 checked friends.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

import java.util.List;

class FriendItemClickListener implements View.OnClickListener
{
    final FriendItemHolder holder;

    FriendItemClickListener(FriendItemHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        if (holder.adapter.activity.friendAdapter != null) {
            List<UserBean> checkedFriends = holder.adapter.activity.getCheckedFriends();

            // 最多只能选择10个接收人
            if (checkedFriends != null && checkedFriends.size() >= 10
                    && !holder.checkBox.isChecked()) {
                InputMethodUtil
                        .showToast(holder.adapter.activity.context, 0.7f, 2000L,
                                Drawable2.messager_ico120_tip,
                                holder.adapter.activity.context
                                        .getString(Strings.friend_out_max_receivers_tip_text));
            } else {
                // The toggle is keyed by holder.position, and the list is refreshed afterwards.
                holder.adapter.activity.friendAdapter.toggleItem(holder.position);
                holder.adapter.activity.friendAdapter.notifyDataSetChanged();
            }
        }
    }
}
