package com.solrano.common.util;

import com.google.gson.Gson;

/** Reads JSON text into a bean with Gson. */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	/** The bean the text holds; null for null or blank text, or text that does not parse. */
	public static <T> T fromJson(String json, Class<T> type) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}
}
