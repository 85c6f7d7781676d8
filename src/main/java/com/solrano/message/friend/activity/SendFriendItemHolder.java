/*
 * Holds the views of one receiver row and the position and user id it currently shows, and wires
 * its clicks. The head image and the whole row share one SendFriendItemClickListener, and the
 * cancel layout uses a SendFriendCancelListener. FriendSendListAdapter.getView keeps position and
 * userId current.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;

class SendFriendItemHolder
{
    final FriendSendListAdapter adapter;
    public int position;

    public int userId;

    public ImageView headImage;

    public TextView nameText;

    public TextView idText;

    private LinearLayout cancelLayout;

    private View.OnClickListener itemClickListener;

    private View.OnClickListener cancelListener;

    /**
     * The listeners are created before the views are found and are given this holder, so they read
     * the row's data at tap time.
     */
    SendFriendItemHolder(FriendSendListAdapter adapter, View view)
    {
        this.adapter = adapter;
        cancelListener = new SendFriendCancelListener(this);
        itemClickListener = new SendFriendItemClickListener(this);

        headImage = (ImageView) view
                .findViewById(Id.friend_list_add_friend_item_user_head_image);
        nameText = (TextView) view.findViewById(Id.friend_list_add_friend_item_user_name);
        idText = (TextView) view.findViewById(Id.friend_list_add_friend_item_user_id);
        cancelLayout = (LinearLayout) view
                .findViewById(Id.friend_list_add_friend_item_cancel_black_button_layout);

        headImage.setOnClickListener(itemClickListener);
        view.setOnClickListener(itemClickListener);
        cancelLayout.setOnClickListener(cancelListener);
    }
}
