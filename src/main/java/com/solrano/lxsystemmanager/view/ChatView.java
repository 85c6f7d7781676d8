/*
 * Keeps up to 30 recent percentage values and draws them as a line whose newest point sits at the
 * right edge. setValue appends and trims, setValues rebuilds from an array, and both trigger a
 * redraw. Values outside 0..100 are clamped only when drawn.
 */
package com.solrano.lxsystemmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：最近的百分比（0..100），新值在右。
 */
public class ChatView extends View {
	/** 图上保留的点数 */
	private static final int POINTS = 30;
	private final List<Integer> values = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3);
		paint.setColor(0xFF27AE60);
	}

	/** 追加一个值 */
	public void setValue(int value) {
		values.add(value);
		// Drops the oldest values so at most 30 remain.
		while (values.size() > POINTS) {
			values.remove(0);
		}
		invalidate();
	}

	/** 以这些值（旧的在前）替换全部 */
	public void setValues(int[] history) {
		values.clear();
		if (history != null) {
			for (int value : history) {
				// Reuses setValue, so a history longer than 30 keeps only its last 30 entries.
				setValue(value);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		// The 29 gaps between 30 points span the full width.
		float step = getWidth() / (float) (POINTS - 1);
		// Shifts the start so the last value lands on the right edge. With width 290 (step 10) and
		// 5 values, left = 290 − 40 = 250.
		float left = getWidth() - step * (values.size() - 1);
		for (int i = 1; i < values.size(); i++) {
			canvas.drawLine(left + step * (i - 1), y(values.get(i - 1)), left + step * i, y(values.get(i)), paint);
		}
	}

	private float y(int percent) {
		// Clamps to 0..100 and flips the axis, since y grows downward. 75% on a height of 200
		// gives 200 − 150 = 50.
		return getHeight() - getHeight() * Math.max(0, Math.min(100, percent)) / 100f;
	}
}
