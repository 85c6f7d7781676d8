/*
 * Keeps the activity's pageIndex in step with the pager. onPageSelected stores the new position,
 * then calls updateDoodleSwatches.
 */
package com.solrano.message.chatroom;

import android.support.v4.view.ViewPager;

/**
 * The attach panel's pages: the page dots follow the page shown.
 */
class ChatRoomPageChangeListener implements ViewPager.OnPageChangeListener {
	final ChatRoomChatDetailAct activity;

	ChatRoomPageChangeListener(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	/**
	 * Scroll progress and scroll state are ignored. Only a selected page matters.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.pageIndex = position;
		activity.updateDoodleSwatches();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
