/*
 * Stand-in for Baidu's map SDK's map view (com.baidu.mapapi.map.MapView), which no registry serves:
 * a plain view with no tiles; it fills with a pale green, writes its centre's coordinates, and draws
 * each marker's picture at the middle (markers away from the centre are offset by their distance at
 * the zoom level). Only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Locale;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMap(canvas, getWidth(), getHeight());
	}

	void drawMap(Canvas canvas, int width, int height) {
		canvas.drawColor(Color.rgb(0xd8, 0xee, 0xd0));
		paint.setColor(Color.rgb(0x60, 0x80, 0x60));
		paint.setTextSize(20);
		if (map.center != null) {
			canvas.drawText(String.format(Locale.US, "%.5f, %.5f", map.center.latitude, map.center.longitude), 8, height - 12,
					paint);
		}
		double scale = Math.pow(2, map.zoom) / 1000;
		for (MarkerOptions marker : map.markers) {
			float x = width / 2f;
			float y = height / 2f;
			if (map.center != null && marker.position != null) {
				x += (float) ((marker.position.longitude - map.center.longitude) * scale);
				y -= (float) ((marker.position.latitude - map.center.latitude) * scale);
			}
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, 8, paint);
			if (marker.icon != null) {
				canvas.drawBitmap(marker.icon.bitmap, x - marker.icon.bitmap.getWidth() / 2f,
						y - 12 - marker.icon.bitmap.getHeight(), null);
			}
		}
	}
}
