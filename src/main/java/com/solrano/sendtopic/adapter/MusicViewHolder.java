/*
 * Holds the type text, logo, chosen icon and layout of one row of MusicAdapter's list.
 */
package com.solrano.sendtopic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 音乐列表的一行 */
class MusicViewHolder {
	final MusicAdapter adapter;
	TextView textType;
	ImageView logo;
	ImageView chosenIcon;
	LinearLayout layout;

	MusicViewHolder(MusicAdapter adapter) {
		this.adapter = adapter;
	}
}
