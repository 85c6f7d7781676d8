/*
 * Static string helpers that remove regex matches from text, map three color names to hex codes,
 * and split a float's text at its decimal point.
 */
package com.solrano.sjgs.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具
 */
public class StringTool {

	// 图片
	public static String pattern_img = "\\(img/\\).*?\\(/img\\)";

	// url
	public static String pattern_url = "\\(url=.*?\\(/url\\)";

	// 去除匹配正则表达式的内容
	public static String replace2Null(String pattern, String str) {

		try {
			StringBuffer sb = new StringBuffer();
			// DOTALL lets .*? span line breaks, so tags that wrap across lines are removed too.
			Pattern r = Pattern.compile(pattern, Pattern.DOTALL);
			Matcher m = r.matcher(str);
			while (m.find()) {
				Log.v("replace2Null", m.group());
				// Replacing each match with an empty string drops it, while appendTail keeps the
				// text after the last match.
				m.appendReplacement(sb, "");
			}
			m.appendTail(sb);
			Log.v("replace2Null", "sb  = " + sb.toString());

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when compiling or matching throws, for example on an invalid pattern; the
		// input then comes back unchanged.
		return str;
	}

	// 解析颜色
	public static String parseColor(String str) {

		if ("red".equals(str)) {
			return "#FF0000";
		} else if ("green".equals(str)) {
			return "#00FF00";
		} else if ("orange".equals(str)) {
			return "#FF7F00";
		} else
			return "";
	}

	// 按小数点拆分
	public static String[] spiltFloat(float ff) {
		String[] numbers = null;
		try {
			String ffStr = ff + "";
			// For example, 3.5f gives "3.5" and then {"3","5"}. A float printed in exponent form,
			// such as "1.0E10", gives {"1","0E10"}.
			numbers = ffStr.split("\\.");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return numbers;
	}

}
