/*
 * Stand-in for the obfuscated name under which the message part uses Universal Image Loader's
 * RoundedBitmapDisplayer (com.nostra13.universalimageloader.core.b.c in the shrunk app). The served
 * 1.9.5 jar does not hold that name, so this is the jar's displayer under it.
 */
package com.nostra13.universalimageloader.core.b;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c extends RoundedBitmapDisplayer {
	public c(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
