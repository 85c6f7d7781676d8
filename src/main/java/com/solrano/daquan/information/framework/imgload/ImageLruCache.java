package com.solrano.daquan.information.framework.imgload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 图片内存缓存: one cache for the app, holding bitmaps by url or path up to an eighth of the heap.
 */
public class ImageLruCache {

	private static ImageLruCache instance;

	private final LruCache<String, Bitmap> memoryCache;

	private ImageLruCache() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageLruCache getInstance() {
		if (instance == null) {
			instance = new ImageLruCache();
		}
		return instance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			memoryCache.put(key, bitmap);
		}
	}

	public static Bitmap getBitmapFromMemoryCache(String key) {
		return key == null ? null : getInstance().memoryCache.get(key);
	}

	/**
	 * Decodes the picture file at path, halved as often as it stays at least reqWidth wide (whole
	 * when reqWidth is not positive).
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
