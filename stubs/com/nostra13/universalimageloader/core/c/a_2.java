/*
 * Stand-in for the obfuscated name under which the message part uses Universal Image Loader's
 * ImageAware (com.nostra13.universalimageloader.core.c.a in the shrunk app). The served 1.9.5 jar
 * does not hold that name, so this wraps the jar's ImageAware that a displayer is handed.
 */
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class a_2 {
	private final ImageAware imageAware;

	public a_2(ImageAware imageAware) {
		this.imageAware = imageAware;
	}

	/** getWrappedView(): the view the image goes in, or null once it is collected. */
	public View d() {
		return imageAware.getWrappedView();
	}

	/** setImageBitmap(bitmap). */
	public boolean a(Bitmap bitmap) {
		return imageAware.setImageBitmap(bitmap);
	}
}
