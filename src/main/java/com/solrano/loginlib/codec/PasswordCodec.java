package com.solrano.loginlib.codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The form a remembered password is kept in (loginrecord.db): Base64 of its UTF-8 bytes, so that
 * decode gives it back for the next login.
 */
public class PasswordCodec {
	public static String encode(String password) {
		if (password == null || password.length() == 0) {
			return "";
		}
		return Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String stored) {
		if (stored == null || stored.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.getDecoder().decode(stored), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
