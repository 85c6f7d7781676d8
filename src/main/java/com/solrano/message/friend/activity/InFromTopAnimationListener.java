/*
 * Makes both edit bars visible as soon as an entry animation starts, so they are not hidden while
 * sliding in. The end and repeat callbacks do nothing.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The edit bars' entry: they show from the animation's start.
 */
class InFromTopAnimationListener implements Animation.AnimationListener {
	final FriendListActivity activity;

	InFromTopAnimationListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.chooseCancelAllLayout.setVisibility(View.VISIBLE);
		activity.bottomLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
