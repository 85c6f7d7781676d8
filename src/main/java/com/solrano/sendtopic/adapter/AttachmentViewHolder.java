/*
 * Holds the icon, flag, layout, delete button, name and size views of one row of
 * TopicAttachmentAdapter's file list.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/** 文件附件列表的一格 */
class AttachmentViewHolder {
	final TopicAttachmentAdapter adapter;
	ImageView logoImage;
	ImageView showFlagImage;
	View itemLayout;
	ImageButton deleteButton;
	TextView nameText;
	TextView sizeText;

	AttachmentViewHolder(TopicAttachmentAdapter adapter) {
		this.adapter = adapter;
	}
}
