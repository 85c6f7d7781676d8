/*
 * Holds the views of one blacklist row and the data of the user it currently shows.
 * BlackListAdapter2.getView refreshes position, userId, nick and faceUrl each time the row is
 * bound, and the click listeners read them through this holder when tapped.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;

class BlackItemHolder
{
    final BlackListAdapter2 adapter;
    int position;
    /**
     * Row user id; while it is 0, BlackAddClickListener ignores the tap.
     */
    public int userId;

    public ImageView headImage;

    public TextView nameText;

    public TextView idText;

    public Button cancelButton;

    // 黑名单（加入黑名单）
    public String faceUrl;

    public String nick;

    private View.OnClickListener headClickListener;

    private View.OnClickListener cancelClickListener;

    public BlackItemHolder(BlackListAdapter2 adapter, View view)
    {
        this.adapter = adapter;
        headClickListener = new BlackHeadClickListener(this);
        cancelClickListener = new BlackAddClickListener(this);

        headImage = (ImageView) view
                .findViewById(Id.friend_list_add_friend_item_user_head_image);
        nameText = (TextView) view.findViewById(Id.friend_list_add_friend_item_user_name);
        idText = (TextView) view.findViewById(Id.friend_list_add_friend_item_user_id);
        cancelButton = (Button) view
                .findViewById(Id.friend_list_black_friend_item_cancel_black_button);

        // The head image and the whole row share one head-click listener, while the cancel button
        // starts the add-to-blacklist confirmation.
        headImage.setOnClickListener(headClickListener);
        view.setOnClickListener(headClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
    }
}
