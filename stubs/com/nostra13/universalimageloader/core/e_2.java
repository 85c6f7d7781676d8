/*
 * Stand-in for the obfuscated name under which the message part uses Universal Image Loader's
 * DisplayImageOptions.Builder (com.nostra13.universalimageloader.core.e in the shrunk app). The
 * served 1.9.5 jar does not hold that name, so each short method hands on to the jar's Builder.
 */
package com.nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class e_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** showImageOnLoading(int). */
	public e_2 a(int imageRes) {
		builder.showImageOnLoading(imageRes);
		return this;
	}

	/** showImageForEmptyUri(int). */
	public e_2 c(int imageRes) {
		builder.showImageForEmptyUri(imageRes);
		return this;
	}

	/** showImageOnFail(int). */
	public e_2 d(int imageRes) {
		builder.showImageOnFail(imageRes);
		return this;
	}

	/** cacheInMemory(true). */
	public e_2 a() {
		builder.cacheInMemory(true);
		return this;
	}

	/** cacheOnDisk(true). */
	public e_2 b() {
		builder.cacheOnDisk(true);
		return this;
	}

	/** displayer(displayer). */
	public e_2 a(BitmapDisplayer displayer) {
		builder.displayer(displayer);
		return this;
	}

	/** build(). */
	public d_2 c() {
		return new d_2(builder.build());
	}
}
