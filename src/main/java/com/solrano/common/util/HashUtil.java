/*
 * Hashes text with MD5 into hex.
 */
package com.solrano.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of a string as 32 lower-case hex digits. */
public class HashUtil {
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte 0 to 255, so -1 prints as "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Null text throws inside the try, so it also yields "".
			return "";
		}
	}
}
