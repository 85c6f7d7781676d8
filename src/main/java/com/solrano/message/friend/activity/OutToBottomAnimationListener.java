package com.solrano.message.friend.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The delete / blacklist bar leaving: it is hidden at the animation's end.
 */
class OutToBottomAnimationListener implements Animation.AnimationListener {
	final FriendListActivity activity;

	OutToBottomAnimationListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.bottomLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
