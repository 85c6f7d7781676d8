/*
 * Decodes a thumbnail off the main thread on the caller's executor, either as a sampled image or
 * as a video frame. It center-crops the result to width×height and posts it to the main thread.
 * Before the work is queued, the per-instance wanted map stores the view's latest full path. The
 * posted result is dropped unless the view still wants that path.
 */
package com.solrano.sendtopic.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.solrano.sendtopic.util.MediaThumbnailUtil;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 缩略图：在给的线程池上读图片（video 为 true 时取视频的一帧），裁成 width×height，回到主线程交给回调。
 * 一个视图只收它最后要的那张。路径接在 root 之后（root 为 "" 时是完整路径）。
 */
public class ThumbnailLoader {
	private final String root;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** 每个视图最后要的文件（只在主线程读写） */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public ThumbnailLoader(String root) {
		this.root = root;
	}

	/** key 为解码日志的标签 */
	public void loadThumbnail(final ImageView view, final int position, final String key, String path,
			final ThumbnailLoadCallback callback, final int width, final int height, ExecutorService executor,
			final boolean video) {
		final String file = root + path;
		wanted.put(view, file);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap source = video ? MediaThumbnailUtil.getVideoThumbnail(file)
						: ImageUtil.decodeBitmap(key, file, width, height);
				// Nothing is posted after a failed read, so the view keeps whatever it already
				// shows.
				if (source == null) {
					return;
				}
				final Bitmap thumb = ThumbnailUtils.extractThumbnail(source, width, height);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (file.equals(wanted.get(view))) {
							callback.thumbnailLoaded(view, position, thumb);
						}
					}
				});
			}
		});
	}
}
