/*
 * Loads picture resources in two ways. readBitmap decodes the raw stream as RGB_565 and throws
 * IOException when nothing decodes. decodeBitmap uses the platform's resource decoding and can
 * return null.
 */
package com.solrano.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读出资源里的图片：readBitmap 从资源的原始字节解码（省内存的 RGB_565），decodeBitmap 按资源解码。
 */
public class BitmapUtils {
	public static Bitmap readBitmap(Context context, int resId) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource(resId);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null) {
				throw new IOException("not a picture: " + resId);
			}
			return bitmap;
		} finally {
			// Closing in finally releases the stream even when the IOException is thrown.
			in.close();
		}
	}

	public static Bitmap decodeBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
