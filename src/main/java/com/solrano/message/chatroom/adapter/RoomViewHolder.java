package com.solrano.message.chatroom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A room row's views: icon, name and user count.
 */
public class RoomViewHolder {
	public ImageView icon;
	public TextView name;
	public TextView count;
}
