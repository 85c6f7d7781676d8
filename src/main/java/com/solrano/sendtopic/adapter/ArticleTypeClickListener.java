/*
 * Makes a tapped type the selected one by writing its position to
 * WriteTopicActivity.selectedTypeIndex, which fill reads when the post is saved.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;

import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.bean.ArticleType;

/** 点一个类型：它成为选中的类型 */
class ArticleTypeClickListener implements View.OnClickListener {
	final ArticleTypeAdapter adapter;
	private final int position;
	private final ArticleType type;

	ArticleTypeClickListener(ArticleTypeAdapter adapter, int position, ArticleType type) {
		this.adapter = adapter;
		this.position = position;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		WriteTopicActivity.selectedTypeIndex = position;
		// The whole grid is redrawn, not just the tapped cell.
		adapter.notifyDataSetChanged();
	}
}
