package com.solrano.common.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/** Turns a server's answer into text: UTF-8 (a leading BOM dropped), or GBK when it is not UTF-8. */
public class EncodingUtil {
	/** The text of the bytes; "" for null. */
	public static String decode(byte[] data) {
		if (data == null) {
			return "";
		}
		int start = 0;
		if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf) {
			start = 3;
		}
		ByteBuffer bytes = ByteBuffer.wrap(data, start, data.length - start);
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(bytes).toString();
		} catch (CharacterCodingException e) {
			return new String(data, start, data.length - start, Charset.forName("GBK"));
		}
	}
}
