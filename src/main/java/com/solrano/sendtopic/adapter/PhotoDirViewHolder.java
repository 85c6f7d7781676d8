/*
 * Holds the thumbnail, name, count and layout of one row of PhotoDirAdapter's directory list.
 */
package com.solrano.sendtopic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 图片目录列表的一行 */
class PhotoDirViewHolder {
	final PhotoDirAdapter adapter;
	ImageView thumbImage;
	TextView nameText;
	TextView countText;
	LinearLayout itemLayout;

	PhotoDirViewHolder(PhotoDirAdapter adapter) {
		this.adapter = adapter;
	}
}
