/*
 * Records whether the emoticon paging has finished. While it hasn't, it asks its parents not to
 * intercept touches, so the paging gets the gestures first.
 */
package com.solrano.lexunspecalwindow.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 底部文字、表情区域的大布局。表情翻页时（isScroolFinish 为 false）它不拦截触摸，让翻页先处理。
 */
public class AnimLinearlayout extends LinearLayout {
	private boolean isScroolFinish = true;

	public AnimLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsScroolFinish(boolean isScroolFinish) {
		this.isScroolFinish = isScroolFinish;
		// Passing true lets parents intercept again.
		requestDisallowInterceptTouchEvent(!isScroolFinish);
	}
}
