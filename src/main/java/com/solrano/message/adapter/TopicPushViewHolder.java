/*
 * Holds the views of one TopicPushAdapter row so the adapter can find them without looking them up
 * again.
 */
package com.solrano.message.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 话题推送的一行：图标、标题、描述，与这里不用的内容和时间。
 */
class TopicPushViewHolder {
	final TopicPushAdapter adapter;
	ImageView headView;
	TextView nickView;
	TextView replyView;
	TextView contentView;
	TextView timeView;

	TopicPushViewHolder(TopicPushAdapter adapter) {
		this.adapter = adapter;
	}
}
