/*
 * Holds the views of one row in the friend list together with its position and section index, and
 * wires the row's click targets. The head image gets a FriendHeadClickListener and the row layout
 * gets a FriendItemClickListener; both read the row through this holder.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;

public class FriendItemHolder
{
    final FriendAdapter adapter;

    /**
     * Row index that FriendItemClickListener passes to the adapter to toggle this row's selection.
     */
    public int position;

    public int sectionIndex;

    public TextView userId;

    public TextView userName;

    public TextView userNameSuffix;

    public LinearLayout letterLayout;

    public TextView dividerLine;

    public ImageView headImage;

    /**
     * Its checked state decides whether FriendItemClickListener lets a tap go past the 10-receiver
     * limit.
     */
    public CheckBox checkBox;

    public FriendItemHolder(FriendAdapter adapter, View view)
    {
        this.adapter = adapter;
        this.checkBox = (CheckBox) view.findViewById(Id.friend_list_item_chenck_box);
        this.userNameSuffix = (TextView) view.findViewById(Id.friend_list_item_user_name_end_part);
        this.userName = (TextView) view.findViewById(Id.friend_list_item_user_name);
        this.userId = (TextView) view.findViewById(Id.friend_list_item_user_id);
        this.headImage = (ImageView) view.findViewById(Id.friend_list_item_user_head_image);
        this.letterLayout = (LinearLayout) view.findViewById(Id.friend_list_item_letter_layout);
        this.dividerLine = (TextView) view.findViewById(Id.friend_list_item_divder_line);

        headImage.setOnClickListener(new FriendHeadClickListener(this));
        view.findViewById(Id.friend_list_item_layout)
                .setOnClickListener(new FriendItemClickListener(this));
    }
}
