/*
 * Draws a scrolling line chart on a SurfaceView from a background thread. surfaceCreated starts
 * the thread and surfaceDestroyed stops it and waits for it to end. Every 500 ms the thread pulls
 * one point from GetPoint, keeps the last 40, and redraws them from the left edge. Points are
 * gathered only while a source is set.
 */
package com.solrano.lxsystemmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 波形图：surface 存在时每半秒向数据源取一个点（0..100）并重画。
 */
public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/** 波形的数据源 */
	public interface GetPoint {
		/** 下一个点，0..100 */
		int getPoint();
	}

	private static final int POINTS = 40;
	private static final long PERIOD = 500;
	private final List<Integer> points = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GetPoint mGetPoint;
	/**
	 * The thread doubles as the run flag: run loops only while this field still points to itself.
	 */
	private volatile Thread drawer;

	public WaveSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3);
		paint.setColor(0xFF2E86DE);
		getHolder().addCallback(this);
	}

	public void setmGetPoint(GetPoint getPoint) {
		this.mGetPoint = getPoint;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh thread is started for each new surface, so drawing resumes after the surface is
		// recreated.
		drawer = new Thread(this, "WaveSurfaceView");
		drawer.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Thread thread = drawer;
		// The field is cleared before the interrupt so the loop condition fails even if the thread
		// is not sleeping.
		drawer = null;
		if (thread != null) {
			thread.interrupt();
			try {
				// Waits for the thread so no drawing reaches the surface after this callback
				// returns.
				thread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void run() {
		while (drawer == Thread.currentThread()) {
			if (mGetPoint != null) {
				// Keeps only the latest 40 points, dropping the oldest first.
				points.add(mGetPoint.getPoint());
				if (points.size() > POINTS) {
					points.remove(0);
				}
				draw(getHolder());
			}
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				// An interrupt during sleep ends the thread at once.
				return;
			}
		}
	}

	private void draw(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		// 没有 surface 时没有画布
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.WHITE);
			// 39 gaps span the canvas. With width 390, the step is 10 and the 40th point sits at x
			// = 390.
			float step = canvas.getWidth() / (float) (POINTS - 1);
			int height = canvas.getHeight();
			for (int i = 1; i < points.size(); i++) {
				// Points are drawn from the left, and y is flipped: 25 on a height of 200 gives
				// 200 − 50 = 150. Values aren't clamped here.
				canvas.drawLine(step * (i - 1), height - height * points.get(i - 1) / 100f, step * i,
						height - height * points.get(i) / 100f, paint);
			}
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
