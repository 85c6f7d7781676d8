package com.solrano.message.chatroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A member row's views: avatar, nick, id and the admin badge.
 */
public class UserViewHolder {
	public ImageView avatar;
	public TextView nickname;
	public TextView userId;
	public View adminBadge;
}
