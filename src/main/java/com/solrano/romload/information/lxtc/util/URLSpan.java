package com.solrano.romload.information.lxtc.util;

/**
 * A link in a detail page's body: a tap opens url.
 */
public class URLSpan extends android.text.style.URLSpan {

	public URLSpan(String url, int parttype) {
		this(url, parttype, null);
	}

	public URLSpan(String url, int parttype, String headtitle) {
		super(url);
	}
}
