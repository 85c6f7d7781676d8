/*
 * Caches the child views of one black-list row and wires its click listeners once per inflated
 * view. The listeners keep a reference to this holder, so when clicked they read position and
 * userId as last set by BlackListAdapter.getView.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;

class BlackListViewHolder {

	final BlackListAdapter adapter;
	public ImageView headImage;
	public TextView nameView;
	public TextView idView;
	public Button cancelButton;
	View.OnClickListener cancelClickListener;
	View.OnClickListener itemClickListener;

	public int userId;
	public int position;

	public BlackListViewHolder(BlackListAdapter ad, View view) {
		this.adapter = ad;
		itemClickListener = new UserItemClickListener(this);
		cancelClickListener = new CancelBlackClickListener(this);

		headImage = (ImageView) view.findViewById(Id.friend_list_add_friend_item_user_head_image);
		nameView = (TextView) view.findViewById(Id.friend_list_add_friend_item_user_name);
		idView = (TextView) view.findViewById(Id.friend_list_add_friend_item_user_id);
		cancelButton = (Button) view.findViewById(Id.friend_list_black_friend_item_cancel_black_button);

		// The same listener serves the head image and the whole row.
		headImage.setOnClickListener(itemClickListener);
		view.setOnClickListener(itemClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
	}

}
