/*
 * Loads file icons on a shared pool of two daemon threads and delivers them through the caller's
 * callback on the main thread, keeping results in a static cache bounded by bitmap bytes. load
 * records the path as the view's wanted file, then either answers from the cache or queues
 * callback.loadIcon. A loaded icon is cached, and it is shown only if the view still wants that
 * path. Every instance shares the cache, the pool and the wanted map.
 */
package com.solrano.sendtopic.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 文件图标（图片、封面、缩略图、APK 图标）在后台读，读到后在主线程交给回调；读过的留在缓存里，load 时即刻给出。
 * 一个图片视图只显示它最后要的那个文件的图标。
 */
public class AsyncFileIconLoader {
	/** 读与显示一个文件的图标 */
	public interface IconCallback {
		/** 在后台线程读，没有时为 null */
		Bitmap loadIcon();

		/** 在主线程显示 */
		void iconLoaded(Bitmap bitmap, TextView name, ImageView imageView, TextView hint);
	}

	/**
	 * 4 << 20 is 4194304 bytes, and each entry weighs its row bytes times its height; a 100×100
	 * bitmap at 4 bytes per pixel costs 40000.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 << 20) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncFileIconLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	/** 每个图片视图最后要的文件（只在主线程读写） */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	/** 要图标的列表行 */
	private int position;

	public void setPosition(int position) {
		this.position = position;
	}

	/** 缓存里有时即刻显示并返回它，否则在后台读，返回 null */
	public Bitmap load(final TextView name, final ImageView imageView, final TextView hint, final String path,
			final IconCallback callback, FileCategory type, String title) {
		// Recorded before the cache check, so even a cached answer supersedes a load still pending
		// for this view.
		WANTED.put(imageView, path);
		Bitmap cached = CACHE.get(path);
		if (cached != null) {
			callback.iconLoaded(cached, name, imageView, hint);
			return cached;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = callback.loadIcon();
				// A null icon is not cached, so the next load of the path tries again.
				if (bitmap == null) {
					Log.d("AsyncFileIconLoader", "no icon for row " + position + ": " + path);
					return;
				}
				CACHE.put(path, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(WANTED.get(imageView))) {
							callback.iconLoaded(bitmap, name, imageView, hint);
						}
					}
				});
			}
		});
		return null;
	}
}
