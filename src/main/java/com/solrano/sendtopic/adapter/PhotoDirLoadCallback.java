/*
 * Receives a directory thumbnail by row position, stores it on that CPicdir in the adapter's dirs
 * list and shows it in the view passed back.
 */
package com.solrano.sendtopic.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solrano.sendtopic.image.ThumbnailLoadCallback;

/** 目录的缩略图读好了：留在目录（mbitmap，再显示这一行时不再读）并换下占位图 */
class PhotoDirLoadCallback implements ThumbnailLoadCallback {
	final PhotoDirAdapter adapter;

	PhotoDirLoadCallback(PhotoDirAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void thumbnailLoaded(ImageView view, int position, Bitmap bitmap) {
		// The position is used as given, so it must still index dirs when the load finishes.
		adapter.dirs.get(position).mbitmap = bitmap;
		view.setImageBitmap(bitmap);
	}
}
