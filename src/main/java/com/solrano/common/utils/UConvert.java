package com.solrano.common.utils;

/**
 * Conversions of loosely typed values.
 */
public class UConvert {
	/** The whole number s holds, 0 when it holds none. */
	public static int ToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
