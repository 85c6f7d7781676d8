package com.solrano.lexungallery.downdloadutil;

import android.graphics.BitmapFactory;

/**
 * Reads a picture file's size without decoding its pixels, so that large pictures can be decoded
 * smaller and not run the memory out.
 */
public class photomemoryout_BitMapUtil {

	public static class Size {
		private final int width;
		private final int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	/** The picture's width and height, or null when the file can't be read as a picture. */
	public static Size getBitMapSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		return new Size(options.outWidth, options.outHeight);
	}
}
