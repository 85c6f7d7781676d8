package com.solrano.message.friend.customer_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The receiver picker's side letter bar: "1" (the magnifier, the top), A to Z, "#" and "9" (the
 * end), one above the other. Its touches go to its LetterBarListener (the screen holding it, unless
 * one is set): going down shows the background and selects the key, moving selects each new key,
 * lifting releases it and hides the background.
 */
public class MyLetterListViewForBlack extends View {
	public static final String[] KEYS = MyLetterListView.KEYS;

	private LetterBarListener listener;
	private int current = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListViewForBlack(Context context) {
		this(context, null);
	}

	public MyLetterListViewForBlack(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		if (context instanceof LetterBarListener) {
			listener = (LetterBarListener) context;
		}
	}

	public void setLetterBarListener(LetterBarListener listener) {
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
			listener.showLetterBarBackground();
			listener.onCheckStateChanged(key);
			listener.onLetterSelected(key);
			break;
		case MotionEvent.ACTION_MOVE:
			if (index != current) {
				current = index;
				listener.onFilterChecked(key);
				listener.onLetterSelected(key);
			}
			break;
		default:
			current = -1;
			listener.onLetterReleased(key);
			listener.hideLetterBarBackground();
			break;
		}
		return true;
	}
}
