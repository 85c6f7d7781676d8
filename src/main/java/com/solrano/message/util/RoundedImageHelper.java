package com.solrano.message.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

/** Shows pictures with rounded corners. */
public class RoundedImageHelper {
	private final int radius;

	/** radius: the corners' radius in the view's pixels. */
	public RoundedImageHelper(int radius) {
		this.radius = radius;
	}

	/** Shows the bitmap in the view with this helper's corners; the plain bitmap if rounding fails. */
	public void display(Bitmap bitmap, ImageView view) {
		Bitmap rounded = createRoundedBitmap(bitmap, view, radius);
		view.setImageBitmap(rounded != null ? rounded : bitmap);
	}

	/**
	 * A copy of the bitmap with rounded corners. The radius is in the view's pixels: when the view
	 * is laid out it is scaled to the bitmap's size, so the corners look the same once the bitmap is
	 * fitted into the view. Null for a null bitmap or when memory runs out.
	 */
	public static Bitmap createRoundedBitmap(Bitmap bitmap, ImageView view, int radius) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float r = radius;
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			r = radius * Math.min((float) width / view.getWidth(), (float) height / view.getHeight());
		}
		try {
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
			return output;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
