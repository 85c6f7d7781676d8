/*
 * Slides the panel out to the right over SLIDE_MS and then finishes its Activity. The closing flag
 * makes repeated close calls start only one slide.
 */
package com.solrano.lexunspecalwindow.customerview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 从右边滑入的页面面板：close() 把它滑出右边，滑完后关掉它所在的页面。
 */
public class AnimLinearlayoutNew extends LinearLayout {
	static final long SLIDE_MS = 250;
	private boolean closing;

	public AnimLinearlayoutNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 滑出并关掉页面（滑动中再调用不起作用） */
	public void close() {
		if (closing) {
			return;
		}
		closing = true;
		// Slides by its own width, or by the screen width before layout, when getWidth is still 0.
		animate().translationX(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels)
				.setDuration(SLIDE_MS).withEndAction(new Runnable() {
					@Override
					public void run() {
						// Finishes only when the view's context is an Activity.
						if (getContext() instanceof Activity) {
							((Activity) getContext()).finish();
						}
					}
				});
	}
}
