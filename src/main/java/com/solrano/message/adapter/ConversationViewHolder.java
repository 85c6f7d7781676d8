package com.solrano.message.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A conversation row's views: the name, id and summary each in three parts, so the part that
 * matches the search can take the highlight colour.
 */
public class ConversationViewHolder {
	final MessageConversationListAdapter adapter;
	public CheckBox checkBox;
	public ImageView photoView;
	public TextView unreadNumView;
	public TextView userNameView;
	public TextView userNameView1;
	public TextView userNameView2;
	public TextView userIdView;
	public TextView userIdView1;
	public TextView userIdView2;
	public TextView subjectView;
	public TextView subjectView1;
	public TextView subjectView2;
	public TextView dateView;
	public ImageView pictureView;

	public ConversationViewHolder(MessageConversationListAdapter adapter) {
		this.adapter = adapter;
	}
}
