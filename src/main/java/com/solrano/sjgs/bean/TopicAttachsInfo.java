package com.solrano.sjgs.bean;

/**
 * A topic's pictures: the server keeps a small copy of each beside it, named with "_s" before the
 * extension.
 */
public class TopicAttachsInfo {
	/** The small copy's address: "http://h/p/a.png" gives "http://h/p/a_s.png"; one without an extension is kept. */
	public static String changeToSmallImage(String url) {
		int dot = url.lastIndexOf('.');
		if (dot <= url.lastIndexOf('/')) {
			return url;
		}
		return url.substring(0, dot) + "_s" + url.substring(dot);
	}
}
