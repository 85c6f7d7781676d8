/*
 * Holds the check icon, name and layout of one row of ArticleTypeAdapter's type list.
 */
package com.solrano.sendtopic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 类型列表的一行 */
class ArticleTypeViewHolder {
	final ArticleTypeAdapter adapter;
	ImageView checkedIcon;
	TextView nameText;
	LinearLayout itemLayout;

	ArticleTypeViewHolder(ArticleTypeAdapter adapter) {
		this.adapter = adapter;
	}
}
