/*
 * Caches the three views of a search-result row and wires their clicks. AddFriendAdapter fills
 * position, userId and the texts each time the row is bound, and the click listeners read those
 * fields back through this holder.
 */
package com.solrano.message.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;

class AddFriendViewHolder
    {
    	public int position;
    	public int userId;
    	public ImageView headImage;
    	public TextView nameText;
    	private View.OnClickListener headClickListener;
    	private View.OnClickListener itemClickListener;
    	public TextView idText;
    	
    	final AddFriendAdapter  adapter;
    	
    	AddFriendViewHolder(final AddFriendAdapter adapter, View convertView)
    	{
    		this.adapter = adapter;
    		
    		itemClickListener = new AddFriendClickListener(this);
    		
    		headClickListener = new AddFriendHeadClickListener(this);
    		
    		headImage = (ImageView) convertView.findViewById(Id.friend_list_add_friend_item_user_head_image);
    		nameText = (TextView) convertView.findViewById(Id.friend_list_add_friend_item_user_name);
    		idText = (TextView) convertView.findViewById(Id.friend_list_add_friend_item_user_id);
    		// Taps on the avatar go to the head listener.
    		headImage.setOnClickListener(headClickListener);
    		convertView.setOnClickListener(headClickListener);
    		// A view holds one click listener, so this replaces the one set just above, and taps
    		// on the rest of the row go to AddFriendClickListener.
    		convertView.setOnClickListener(itemClickListener);
    	}

    }
