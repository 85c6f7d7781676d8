package com.solrano.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** New file names (without extension): the time to the millisecond, and a count when one repeats. */
public class NameGenerator {
	private static String last = "";
	private static int repeat = 0;

	/** A name such as "20240102153045123", never the same twice in a run. */
	public static synchronized String newName() {
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		if (name.equals(last)) {
			repeat++;
			return name + "_" + repeat;
		}
		last = name;
		repeat = 0;
		return name;
	}

	/** The same as newName. */
	public static String generate() {
		return newName();
	}
}
