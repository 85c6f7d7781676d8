package com.solrano.sjgs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * The forum's pictures: displayImage shows a picture from its address (kept in memory once read) in
 * an ImageView, the default picture until then, and hands the bitmap (null when it failed) to the
 * listener, both on the main thread. An address that failed is not asked for again until Restore.
 */
public class CIM {
	public interface ImageManageListener {
		void onCompleted(Bitmap bitmap);
	}

	private static CIM instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Set<String> failed = new HashSet<String>();
	/** The address each view shows last: a late picture of an earlier one is not set. */
	private final Map<ImageView, String> shown = new WeakHashMap<ImageView, String>();

	public static synchronized CIM from(Context context) {
		if (instance == null) {
			instance = new CIM();
		}
		return instance;
	}

	/**
	 * Shows url in view (which may be null); defaultRes (0: none) until it comes. The pool reads it
	 * (the shared one when null); maxSide above 0 decodes it no larger than that.
	 */
	public void displayImage(Context context, final ImageView view, final String url, int defaultRes,
			Executor pool, final int maxSide, final ImageManageListener listener) {
		if (view != null) {
			shown.put(view, url);
		}
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null || url == null || isFailed(url)) {
			deliver(view, url, cached, defaultRes, listener);
			return;
		}
		if (view != null && defaultRes != 0) {
			view.setImageResource(defaultRes);
		}
		final int fallback = defaultRes;
		(pool == null ? AsyncTask.THREAD_POOL_EXECUTOR : pool).execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = read(url, maxSide);
				if (bitmap != null) {
					cache.put(url, bitmap);
				} else {
					synchronized (failed) {
						failed.add(url);
					}
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						deliver(view, url, result, fallback, listener);
					}
				});
			}
		});
	}

	/** The same, with no listener. */
	public void displayImage(Context context, ImageView view, String url, int defaultRes, Executor pool, int maxSide) {
		displayImage(context, view, url, defaultRes, pool, maxSide, null);
	}

	/** Forgets the addresses that failed, so they are read again when next shown. */
	public void Restore() {
		synchronized (failed) {
			failed.clear();
		}
	}

	private boolean isFailed(String url) {
		synchronized (failed) {
			return failed.contains(url);
		}
	}

	private void deliver(ImageView view, String url, Bitmap bitmap, int defaultRes, ImageManageListener listener) {
		if (view != null && (url == null || url.equals(shown.get(view)))) {
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else if (defaultRes != 0) {
				view.setImageResource(defaultRes);
			}
		}
		if (listener != null) {
			listener.onCompleted(bitmap);
		}
	}

	private static Bitmap read(String url, int maxSide) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			try {
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
				conn.disconnect();
			}
			byte[] data = body.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (maxSide > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int side = Math.max(options.outWidth, options.outHeight);
				options.inSampleSize = 1;
				while ((side + options.inSampleSize - 1) / options.inSampleSize > maxSide) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
