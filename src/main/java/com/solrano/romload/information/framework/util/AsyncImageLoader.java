package com.solrano.romload.information.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a picture by its address in the background; with cache, loaded pictures are kept in memory
 * while it allows and handed back at once the next time.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Bitmap image, String url);
	}

	private static final Map<String, SoftReference<Bitmap>> CACHE = new HashMap<String, SoftReference<Bitmap>>();
	private final boolean cache;

	public AsyncImageLoader(boolean cache) {
		this.cache = cache;
	}

	/** The picture when it is in memory; otherwise null, and callback gets it once loaded. */
	public Bitmap loadBitmap(Context context, final String url, final ImageCallback callback) {
		synchronized (CACHE) {
			if (cache) {
				SoftReference<Bitmap> ref = CACHE.get(url);
				Bitmap kept = ref != null ? ref.get() : null;
				if (kept != null) {
					return kept;
				}
				if (ref != null) {
					CACHE.remove(url);
				}
			}
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try (InputStream in = new URL(url).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap image) {
				if (cache && image != null) {
					synchronized (CACHE) {
						CACHE.put(url, new SoftReference<Bitmap>(image));
					}
				}
				callback.imageLoaded(image, url);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return null;
	}
}
