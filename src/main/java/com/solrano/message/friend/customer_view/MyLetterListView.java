package com.solrano.message.friend.customer_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The side letter bar: "1" (the magnifier, the top), A to Z, "#" and "9" (the blacklist row), one
 * above the other. A finger going down, moving and lifting is told to the LetterTouchListener with
 * the key under it; each new key is selected.
 */
public class MyLetterListView extends View {
	public static final String[] KEYS = { "1", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#", "9" };

	private LetterTouchListener listener;
	private int current = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(LetterTouchListener listener) {
		this.listener = listener;
	}

	/** The key at height y. */
	public String keyAt(float y) {
		int height = Math.max(1, getHeight());
		int index = (int) (y / height * KEYS.length);
		return KEYS[Math.max(0, Math.min(KEYS.length - 1, index))];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) KEYS.length;
		paint.setTextSize(Math.max(8f, cell * 0.8f));
		for (int i = 0; i < KEYS.length; i++) {
			canvas.drawText(KEYS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null) {
			return super.onTouchEvent(event);
		}
		String key = keyAt(event.getY());
		int index = java.util.Arrays.asList(KEYS).indexOf(key);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current = index;
			listener.onLetterBarShown();
			listener.onLetterTouchStart(key);
			listener.onLetterSelected(key);
			break;
		case MotionEvent.ACTION_MOVE:
			listener.onLetterTouchMove(key);
			if (index != current) {
				current = index;
				listener.onLetterSelected(key);
			}
			break;
		default:
			current = -1;
			listener.onLetterTouchEnd(key);
			listener.onLetterBarHidden();
			break;
		}
		return true;
	}
}
