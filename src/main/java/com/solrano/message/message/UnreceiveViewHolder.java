package com.solrano.message.message;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An unreceived sender's row: the picture, the nick and id each in three parts (the search match
 * highlighted), and the options button.
 */
class UnreceiveViewHolder {
	final UnreceiveAdapter adapter;
	ImageView avatarView;
	TextView nameHeadView;
	TextView nameMidView;
	TextView nameTailView;
	TextView idHeadView;
	TextView idMidView;
	TextView idTailView;
	Button unreceiveButton;

	UnreceiveViewHolder(UnreceiveAdapter adapter) {
		this.adapter = adapter;
	}
}
