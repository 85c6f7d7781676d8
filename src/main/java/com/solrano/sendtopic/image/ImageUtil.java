/*
 * Decodes an image file scaled down by a power-of-two sample size, reading only its bounds first.
 */
package com.solrano.sendtopic.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/** 图片文件的解码 */
public class ImageUtil {
	/**
	 * 按不小于 width×height 的最大缩小倍数（2 的幂）解码；读不出或内存不够时为 null，tag 为日志的标签。
	 */
	public static Bitmap decodeBitmap(String tag, String path, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			// Doubles while one more halving still leaves both sides at least the target;
			// 4000×3000 for 500×400 stops at 4, decoding 1000×750.
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			Log.e(tag, "decode " + path, e);
			return null;
		}
	}
}
