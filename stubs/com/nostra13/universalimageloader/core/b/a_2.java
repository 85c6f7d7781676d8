/*
 * Stand-in for the obfuscated name under which the message part uses Universal Image Loader's
 * BitmapDisplayer (com.nostra13.universalimageloader.core.b.a in the shrunk app). The served 1.9.5
 * jar does not hold that name, so this is the jar's interface with the short callback a(...): the
 * loader's display(...) hands on to it, with the target wrapped as a c.a_2.
 */
package com.nostra13.universalimageloader.core.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public interface a_2 extends BitmapDisplayer {
	/** display(bitmap, imageAware, loadedFrom). */
	void a(Bitmap bitmap, com.nostra13.universalimageloader.core.c.a_2 imageAware, LoadedFrom loadedFrom);

	@Override
	default void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		a(bitmap, imageAware == null ? null : new com.nostra13.universalimageloader.core.c.a_2(imageAware),
				loadedFrom);
	}
}
