/*
 * Paints its own ring instead of ProgressBar's drawable: onDraw sizes the stroke from the width,
 * draws a full track circle, then draws the progress arc over it.
 */
package com.solrano.sendtopic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆环进度：灰色的环上，从顶端顺时针画出 progress / max 的一段。setProgress 可在任何线程调用（ProgressBar 的），
 * 播放语音时计时线程每 0.1 秒推进它。
 */
public class CircleProgressBar extends ProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMaxProgress(int max) {
		setMax(max);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Integer division: a 96-pixel-wide view gets an 8-pixel stroke, and any view under 24
		// pixels wide gets 2.
		float stroke = Math.max(2, getWidth() / 12);
		paint.setStrokeWidth(stroke);
		// Insetting by half the stroke keeps the ring from being clipped at the edges.
		oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		paint.setColor(0xFFE0E0E0);
		canvas.drawArc(oval, 0, 360, false, paint);
		if (getMax() > 0) {
			paint.setColor(0xFFFB7D32);
			// Starts at -90 degrees, the top; progress 25 of 100 sweeps 90 degrees.
			canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
		}
	}
}
