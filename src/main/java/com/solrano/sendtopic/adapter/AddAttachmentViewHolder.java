/*
 * Holds the views of one row of TopicAttachmentAddAdapter's link list, together with the adapter
 * that owns it.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/** 链接附件列表的一格 */
class AddAttachmentViewHolder {
	final TopicAttachmentAddAdapter adapter;
	ImageView logoImage;
	ImageView showFlagImage;
	View itemLayout;
	ImageButton deleteButton;
	TextView nameText;
	TextView sizeText;

	AddAttachmentViewHolder(TopicAttachmentAddAdapter adapter) {
		this.adapter = adapter;
	}
}
