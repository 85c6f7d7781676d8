package com.solrano.lexungallery.util;

public class Tool {

	/**
	 * The size a width x height picture takes inside maxWidth x maxHeight, its proportions kept; a
	 * picture that fits keeps its size. E.g. 960 x 480 in 480 x 480 gives 480 x 240.
	 */
	public static int[] resizeBitmapSize(int width, int height, int maxWidth, int maxHeight) {
		double scale = Math.min(1.0, Math.min((double) maxWidth / width, (double) maxHeight / height));
		return new int[] { Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)) };
	}
}
