/*
 * Draws a full-width grey track with the selected range painted over it in green. The range is two
 * percentages of the view's width, set by setCutRange, which triggers a redraw.
 */
package com.solrano.lxsystemmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 剪辑条：整段音频画成一条，选中的范围（setCutRange，按文件的百分比）另用一色 */
public class RingtoneCutView extends View {
	private static final int TRACK_COLOR = 0xFFCCCCCC;
	private static final int RANGE_COLOR = 0xFF33AA55;
	private final Paint paint = new Paint();
	private double startPercent;
	/**
	 * By default the whole track is selected, from 0 to 100.
	 */
	private double endPercent = 100;

	public RingtoneCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCutRange(double startPercent, double endPercent) {
		this.startPercent = startPercent;
		this.endPercent = endPercent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		paint.setColor(TRACK_COLOR);
		canvas.drawRect(0, 0, width, getHeight(), paint);
		paint.setColor(RANGE_COLOR);
		// Percent to pixels: with width 400, the range 25..50 spans x = 100 to 200. The values
		// aren't clamped or ordered here.
		canvas.drawRect((float) (width * startPercent / 100), 0, (float) (width * endPercent / 100), getHeight(), paint);
	}
}
