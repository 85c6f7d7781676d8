/*
 * Holds the views of one file-list row for either FileAdapter or FileSelectAdapter. Each
 * constructor sets only its own adapter field and leaves the other null.
 */
package com.solrano.sendtopic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sjgs.bean.HomeListItemBean;

/** 文件列表的一行：FileAdapter 用前五个视图，FileSelectAdapter 用后五个与 item */
class FileViewHolder {
	FileAdapter fileAdapter;
	FileSelectAdapter selectAdapter;

	ImageView fileIcon;
	ImageView checkedIcon;
	TextView nameText;
	TextView sizeText;
	LinearLayout itemLayout;

	ImageView thumb;
	ImageView chosenIcon;
	TextView nameView;
	TextView sizeView;
	LinearLayout layout;
	HomeListItemBean item;

	FileViewHolder(FileAdapter adapter) {
		this.fileAdapter = adapter;
	}

	FileViewHolder(FileSelectAdapter adapter) {
		this.selectAdapter = adapter;
	}
}
