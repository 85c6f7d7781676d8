/*
 * One eagerly built instance holds bitmaps in an LruCache that drops the least recently used
 * entries when full; null keys and bitmaps never reach it.
 */
package com.solrano.message.group;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 按键（如消息的 rid）缓存的位图（视频缩略图等）：LruCache，按字节计，最多占可用内存的八分之一。
 * 整个应用一个实例。
 */
public class BitmapCache {
	private static final BitmapCache instance = new BitmapCache();

	/**
	 * Capacity is maxMemory/8, capped at Integer.MAX_VALUE, and is counted in bytes through
	 * getByteCount: a 256 MB heap gives 33554432 bytes.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private BitmapCache() {
	}

	public static BitmapCache getInstance() {
		return instance;
	}

	/** key 的位图；没有时为 null */
	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	/** 存入（null 不存） */
	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	/** 全部清掉 */
	public void clear() {
		cache.evictAll();
	}
}
