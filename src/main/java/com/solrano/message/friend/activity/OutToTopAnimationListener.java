package com.solrano.message.friend.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The "choose all / cancel" bar leaving: it is hidden at the animation's end.
 */
class OutToTopAnimationListener implements Animation.AnimationListener {
	final FriendListActivity activity;

	OutToTopAnimationListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.chooseCancelAllLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
