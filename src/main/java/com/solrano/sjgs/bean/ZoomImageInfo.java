package com.solrano.sjgs.bean;

import android.widget.ImageView;

/**
 * The size a picture is shown at, in pixels, and how it fills that size.
 */
public class ZoomImageInfo {
	public int width;
	public int height;
	public ImageView.ScaleType scale;
}
