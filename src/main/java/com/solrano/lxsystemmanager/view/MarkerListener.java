/*
 * Callbacks through which MarkerView reports touch positions, focus, arrow and center keys, key
 * release and redraws to the screen that owns the markers.
 */
package com.solrano.lxsystemmanager.view;

/** 剪辑起点、终点标记（MarkerView）的拖动、焦点与按键，交给编辑界面处理 */
public interface MarkerListener {
	void markerTouchStart(MarkerView marker, float x);

	void markerTouchMove(MarkerView marker, float x);

	void markerTouchEnd(MarkerView marker);

	void markerFocus(MarkerView marker);

	/**
	 * delta is the number of pixels to move; MarkerView always passes 1.
	 */
	void markerLeft(MarkerView marker, int delta);

	void markerRight(MarkerView marker, int delta);

	void markerEnter(MarkerView marker);

	void markerKeyUp();

	void markerDraw();
}
