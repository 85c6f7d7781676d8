/*
 * Holds the views of one friend row, so CreateGroupFriendAdapter.getView can rebind a reused row
 * without looking the views up again. The adapter writes position and userId on each bind, and the
 * two click listeners created here read them back through this holder. A listener therefore acts
 * on the row's current binding, not the one it was created for.
 */
package com.solrano.message.group;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;

public class FriendItemViewHolder 
{
	final CreateGroupFriendAdapter  adapter;
	public  TextView dividerLine;
	public  View tipLayout;
	public  TextView tipText;
	public int position;
	public int userId;
	public TextView userNameTail;
	public  TextView userNameHead;
	public CheckBox checkBox;
	public TextView userIdText;
	public  ImageView headImage;
	public LinearLayout letterLayout;
	public View itemLayout;
	
	public FriendItemViewHolder(final CreateGroupFriendAdapter adapter, View convertView)
		{
			this.adapter = adapter;
			itemLayout = convertView.findViewById(Id.friend_list_item_layout);
			tipLayout = convertView.findViewById(Id.friend_list_itme_if_use_message_layout);
			tipText = (TextView) convertView
					.findViewById(Id.groups_text_tips_id_friends);
			checkBox = (CheckBox) convertView
					.findViewById(Id.friend_list_item_chenck_box);
			userNameTail = (TextView) convertView
					.findViewById(Id.friend_list_item_user_name_end_part);
			userNameHead = (TextView) convertView
					.findViewById(Id.friend_list_item_user_name);
			userIdText = (TextView) convertView
					.findViewById(Id.friend_list_item_user_id);
			headImage = (ImageView) convertView
					.findViewById(Id.friend_list_item_user_head_image);
			letterLayout = (LinearLayout) convertView
					.findViewById(Id.friend_list_item_letter_layout);
			dividerLine = (TextView) convertView
					.findViewById(Id.friend_list_item_divder_line);
			// The avatar and the whole item get separate listeners. Tapping the item toggles its
			// check flag through FriendCheckClickListener, and getView makes the item
			// non-clickable for "*" rows.
			headImage.setOnClickListener(new FriendHeadClickListener(this));
			
			itemLayout.setOnClickListener(new FriendCheckClickListener(this));
		}
}
