/*
 * Click listener for category images that opens the link held in the clicked view's tag through
 * the owning list item.
 */
package com.solrano.phoneacespecial.widget;

import android.view.View;

/**
 * ImageView的点击监听器
 */
class CategoryItemClickListener implements View.OnClickListener {

	final CategoryListItem outerClass;

	CategoryItemClickListener(CategoryListItem outerClass) {
		super();
		this.outerClass = outerClass;
	}

	@Override
	public void onClick(View view) {
		String link = (String) view.getTag();
		// Uses the item's own emptiness check, so blank links do nothing.
		if (!this.outerClass.isEmptyLink(link)) {
			this.outerClass.actionHandler.openLink(link);
		}
	}

}
