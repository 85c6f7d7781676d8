/*
 * Stand-in for the obfuscated name under which the message part uses Universal Image Loader's
 * ImageLoader (com.nostra13.universalimageloader.core.f in the shrunk app). The served 1.9.5 jar
 * does not hold that name, so this hands each call on to the jar's ImageLoader singleton.
 */
package com.nostra13.universalimageloader.core;

import android.widget.ImageView;

public class f {
	private static final f INSTANCE = new f();

	private f() {
	}

	/** getInstance(). */
	public static f a() {
		return INSTANCE;
	}

	/** displayImage(uri, imageView, options). */
	public void a(String uri, ImageView imageView, d_2 options) {
		ImageLoader.getInstance().displayImage(uri, imageView, d_2.real(options));
	}

	/** displayImage(uri, imageView, options, listener). */
	public void displayImage(String uri, ImageView imageView, d_2 options,
			com.nostra13.universalimageloader.core.d.a_2 listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, d_2.real(options), listener);
	}

	/** displayImage with options, or with failOptions when there is no address. */
	public void loadImage(String uri, ImageView imageView, d_2 options, d_2 failOptions) {
		boolean none = uri == null || uri.trim().length() == 0;
		ImageLoader.getInstance().displayImage(none ? null : uri, imageView, d_2.real(none ? failOptions : options));
	}
}
