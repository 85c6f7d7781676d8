package com.solrano.common.util;

import java.net.URLEncoder;

/** URL-encodes (UTF-8) a value for a request's query. */
public class StringEncoder {
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
