/*
 * The constructor registers the gallery as its own selection listener. Each fling becomes a single
 * D-pad step, and each page it settles on calls updateIndicator on a hosting GuaidingActivity.
 */
package com.solrano.message.friend.customer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.solrano.message.friend.activity.GuaidingActivity;

/**
 * The guide's gallery: a fling turns one page, and each page it comes to updates the guide's
 * indicators (GuaidingActivity.updateIndicator).
 */
@SuppressWarnings("deprecation")
public class GuidingGallery extends Gallery implements AdapterView.OnItemSelectedListener {
	public GuidingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX steps back with DPAD_LEFT, and zero or negative steps forward.
		// Returning true keeps the Gallery from running its own fling, which could cross several
		// pages.
		int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, null);
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any host other than GuaidingActivity gets no indicator update.
		if (getContext() instanceof GuaidingActivity) {
			((GuaidingActivity) getContext()).updateIndicator();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
