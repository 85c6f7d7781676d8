package com.solrano.daquan.information.framework.imgload;

import android.graphics.Bitmap;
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
}
