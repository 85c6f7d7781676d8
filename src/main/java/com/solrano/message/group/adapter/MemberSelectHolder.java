/*
 * Holds the four views of one member-select row so GroupMemberSelectAdapter's bindHolder can fill
 * them directly.
 */
package com.solrano.message.group.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;

public class MemberSelectHolder {
	public CheckBox checkBox=null;;
	public ImageView avatar=null;
	public TextView nickName=null;
	public TextView userIdView=null;

	/**
	 * 绑定列表项的各个视图到holder
	 */
	public void bindViews(View convertView){
		// A null view leaves all four references unchanged, which for a fresh holder means they
		// stay null.
		if(convertView!=null){
			checkBox = (CheckBox)convertView.findViewById(Id.friend_list_item_chenck_box);
			avatar = (ImageView) convertView
					.findViewById(Id.friend_list_item_user_head_image);
			nickName = (TextView)convertView
					.findViewById(Id.friend_list_item_user_name_end_part);
			userIdView = (TextView)convertView
					.findViewById(Id.friend_list_item_user_id);
		}
	}
}
