/*
 * ThumbnailLoader calls this on the main thread, only while the view still wants that file.
 */
package com.solrano.sendtopic.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** ThumbnailLoader 读好一张缩略图：在主线程交给要它的视图与列表行 */
public interface ThumbnailLoadCallback {
	void thumbnailLoaded(ImageView view, int position, Bitmap bitmap);
}
