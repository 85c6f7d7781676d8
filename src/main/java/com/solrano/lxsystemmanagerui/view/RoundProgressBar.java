/*
 * A determinate progress bar that skips the standard drawing and paints a grey full ring with a
 * blue arc whose sweep follows progress/max, starting at the top. The stroke width and the ring's
 * bounds are recalculated from the view size on every draw.
 */
package com.solrano.lxsystemmanagerui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆环进度条：灰色底环上按 progress/max 画出的彩色圆弧。
 */
public class RoundProgressBar extends ProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style gives a determinate bar with a progress value, which onDraw then
		// paints as a ring.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		setMax(100);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, at least 4. A 200×120 view gives 12.
		float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 10f);
		paint.setStrokeWidth(stroke);
		// Insetting by the stroke keeps the arc inside the view.
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF2E86DE);
		// Starts at −90°, which is the top, and sweeps clockwise. Progress 25 of 100 gives 90°.
		canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
	}
}
