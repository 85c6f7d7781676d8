/*
 * A draggable image that forwards its gestures and keys to a MarkerListener. With no listener it
 * acts as a plain ImageView. Touch drags report raw screen x, arrow keys report one-pixel steps,
 * and every key release and every redraw is reported as well.
 */
package com.solrano.lxsystemmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 剪辑起点或终点的标记：按下、拖动、松开（屏幕上的横坐标）与得到焦点、左右键（每次一个像素）、确定键都报给 MarkerListener。
 */
public class MarkerView extends ImageView {
	private MarkerListener listener;

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(MarkerListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener, touches get the default ImageView handling.
		if (listener == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Taking focus on touch makes later arrow keys go to this marker and triggers
			// markerFocus.
			requestFocus();
			// Raw screen x is used because the view's own coordinates shift when the marker itself
			// moves during the drag.
			listener.markerTouchStart(this, event.getRawX());
			break;
		case MotionEvent.ACTION_MOVE:
			listener.markerTouchMove(this, event.getRawX());
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture ends the drag the same way as lifting the finger.
		case MotionEvent.ACTION_CANCEL:
			listener.markerTouchEnd(this);
			break;
		}
		// Consumes every event, including unlisted actions, so the rest of the gesture keeps
		// coming here.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Only focus gains are reported; losing focus is not.
		if (gainFocus && listener != null) {
			listener.markerFocus(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (listener != null) {
			// Reports each redraw after the image is drawn.
			listener.markerDraw();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (listener != null) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				listener.markerLeft(this, 1);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				listener.markerRight(this, 1);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				listener.markerEnter(this);
				return true;
			}
		}
		// Other keys, and all keys when there is no listener, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (listener != null) {
			// Any key release is reported, not just the three keys handled in onKeyDown.
			listener.markerKeyUp();
		}
		return super.onKeyUp(keyCode, event);
	}
}
