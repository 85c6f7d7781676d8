/*
 * Turns raw message text into display parts in two steps. splitContent cuts out the picture tags
 * but leaves face tags inside the text. toParts then makes each picture tag a picture part and
 * converts each text run with toHtml, which escapes it, links URLs, turns the remaining face tags
 * into img elements and turns newlines into br. parseContent and splitParts are the same two steps
 * in the other order. They agree because toHtml removes every face tag, so afterwards only picture
 * tags still match TAG.
 */
package com.solrano.message.lexunframemessageback;

import android.text.TextUtils;

import com.solrano.message.face.FaceTable;
import com.solrano.message.lexunframemessageback.bean.MessagePartBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析消息正文：图片标记 "(img/)地址(/img)" 各成一个图片段（type 2，content 为地址）；其余为文字段
 * （type 1，content 为 HTML：表情标记 "(img/)rlyface/NN.gif(/img)"（FaceTable.faceTags）成为
 * &lt;img src="rlyface/NN.gif"&gt;，网址成为链接，换行成为 &lt;br&gt;）。
 */
public class MessageParser {
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PICTURE = 2;

	/**
	 * Reluctant group, so "(img/)a(/img)x(img/)b(/img)" yields two tags rather than one spanning
	 * both.
	 */
	private static final Pattern TAG = Pattern.compile("\\(img/\\)(.*?)\\(/img\\)");
	/**
	 * Applied after htmlEncode, so an ampersand in a URL arrives as "&amp;"; the alternative lets
	 * the link keep running through it.
	 */
	private static final Pattern URL = Pattern.compile("https?://(?:[\\w\\-./?%=#:~+]|&amp;)+");

	/** 拆分并转换：parse(c) 即 toParts(splitContent(c))，也即 splitParts(parseContent(c)) */
	public static List<MessagePartBean> parse(String content) {
		return toParts(splitContent(content));
	}

	/** 原文拆成文字与图片标记两种片段（表情标记留在文字里） */
	public static List<String> splitContent(String content) {
		List<String> segments = new ArrayList<String>();
		if (TextUtils.isEmpty(content)) {
			return segments;
		}
		Matcher m = TAG.matcher(content);
		int last = 0;
		while (m.find()) {
			// A face tag is skipped without moving last, so it stays inside the surrounding text
			// segment.
			if (isFace(m.group())) {
				continue;
			}
			if (m.start() > last) {
				segments.add(content.substring(last, m.start()));
			}
			segments.add(m.group());
			last = m.end();
		}
		// Adds whatever follows the last picture tag; for a text with no picture tags this is the
		// whole text.
		if (last < content.length()) {
			segments.add(content.substring(last));
		}
		return segments;
	}

	/** 片段成为消息段：图片标记为图片段，其余转为 HTML 的文字段 */
	public static List<MessagePartBean> toParts(List<String> segments) {
		List<MessagePartBean> parts = new ArrayList<MessagePartBean>();
		if (segments == null) {
			return parts;
		}
		for (String segment : segments) {
			Matcher m = TAG.matcher(segment);
			// matches() requires the whole segment to be one tag. A text segment that contains
			// face tags, or that is exactly a face tag, falls through to the text branch.
			if (m.matches() && !isFace(segment)) {
				parts.add(part(TYPE_PICTURE, m.group(1)));
			} else {
				parts.add(part(TYPE_TEXT, toHtml(segment)));
			}
		}
		return parts;
	}

	/** 整段原文转为 HTML（图片标记原样保留，交给 splitParts） */
	public static String parseContent(String content) {
		StringBuilder parsed = new StringBuilder();
		for (String segment : splitContent(content)) {
			// Picture tags are appended unchanged so that splitParts can find them again in the
			// HTML.
			parsed.append(TAG.matcher(segment).matches() && !isFace(segment) ? segment : toHtml(segment));
		}
		return parsed.toString();
	}

	/** 按图片标记拆分 parseContent 的结果 */
	public static List<MessagePartBean> splitParts(String parsed) {
		List<MessagePartBean> parts = new ArrayList<MessagePartBean>();
		if (TextUtils.isEmpty(parsed)) {
			return parts;
		}
		Matcher m = TAG.matcher(parsed);
		int last = 0;
		// Every TAG match is treated as a picture here. This relies on the input coming from
		// parseContent, where face tags have already become img elements.
		while (m.find()) {
			if (m.start() > last) {
				parts.add(part(TYPE_TEXT, parsed.substring(last, m.start())));
			}
			parts.add(part(TYPE_PICTURE, m.group(1)));
			last = m.end();
		}
		if (last < parsed.length()) {
			parts.add(part(TYPE_TEXT, parsed.substring(last)));
		}
		return parts;
	}

	private static boolean isFace(String tag) {
		// The comparison is exact on the whole tag string, so a face tag with different spacing or
		// case counts as a picture.
		return Arrays.asList(FaceTable.faceTags).contains(tag);
	}

	private static String toHtml(String text) {
		// Escaping comes first, so user text cannot add markup and the link and img elements added
		// next are the only HTML.
		String html = TextUtils.htmlEncode(text);
		html = URL.matcher(html).replaceAll("<a href=\"$0\">$0</a>");
		Matcher m = TAG.matcher(html);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			// quoteReplacement stops a "$" or "\" in the captured path from being read as a group
			// reference.
			m.appendReplacement(out, Matcher.quoteReplacement("<img src=\"" + m.group(1) + "\">"));
		}
		m.appendTail(out);
		// "\r\n" is replaced first. Doing "\n" first would leave a stray "\r" before each br.
		return out.toString().replace("\r\n", "<br>").replace("\n", "<br>");
	}

	private static MessagePartBean part(int type, String content) {
		MessagePartBean part = new MessagePartBean();
		part.type = type;
		part.content = content;
		return part;
	}
}
