/*
 * Keeps the activity's page index in step with the attachment panel's pager and redraws the dots
 * after each selected page; scroll progress and scroll state are ignored.
 */
package com.solrano.message.message;

import android.support.v4.view.ViewPager;

/**
 * The attachment panel's pages: the page shown lights its dot.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MessageDetailActivity activity;

	PageChangeListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The pager's position is zero-based, so the first page stores 0.
		activity.doodlePageIndex = position;
		activity.updateDoodleSwatches();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
