/*
 * Lays children out in rows like words: each visible child goes right of the previous one and
 * starts a new row when it would pass the inner width. onMeasure and onLayout walk the children
 * with the same wrapping rule, so their row breaks agree; a row's height is its tallest child, and
 * a child wider than the room is cut to the room.
 */
package com.solrano.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The new-message screen's contact row: the receivers' chips and, last, the contact editor, laid out
 * left to right and wrapped onto a new line when a child does not fit.
 */
public class MessageFlowLayout extends ViewGroup {

	public MessageFlowLayout(Context context) {
		super(context);
	}

	public MessageFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width means no limit, so all children stay on one row.
		int room = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			int w = Math.min(child.getMeasuredWidth(), room);
			// The x > 0 test keeps a too-wide first child on its own row instead of opening an
			// empty one; e.g. room 300 with widths 120, 120, 120: the third would reach 360, so it
			// starts row two.
			if (x > 0 && x + w > room) {
				height += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += w;
			widest = Math.max(widest, x);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY keeps the given width; otherwise the widest row plus padding is asked, which
		// resolveSize caps under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : widest + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The room comes from the final bounds, so rows break as measured when these bounds match
		// the measured width.
		int room = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = Math.min(child.getMeasuredWidth(), room);
			if (x > 0 && x + w > room) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
