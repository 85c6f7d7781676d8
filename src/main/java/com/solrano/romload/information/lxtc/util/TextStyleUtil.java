/*
 * Appends linked text and inline images to a SpannableStringBuilder that a TextView shows. Each
 * image span covers a one-character placeholder that is appended at once, so later text keeps its
 * place while the image loads. Once a span is set, the optional listener is called so the owner
 * can set the text again. appendLinked can pull a leading img tag out of a title and show its
 * image before the link.
 */
package com.solrano.romload.information.lxtc.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import com.solrano.romload.information.framework.util.AsyncImageLoader;
import com.solrano.daquan.information.framework.util.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextStyleUtil {

	public static interface OnTextStyleChangeListener {
		/**
		 * SpannableStringBuilder样式改变
		 */
		void onStyleChange();
	}

	public static void appendLinked(SpannableStringBuilder sb, String title,
			String url, int parttype, OnTextStyleChangeListener l) {
		// Same as the six-argument form, with no head title.
		appendLinked(sb, title, url, parttype, l, null);
	}

	public static void appendLinked(SpannableStringBuilder sb, String title,
			String url, int parttype, OnTextStyleChangeListener l, String headtitle) {
		URLSpan us = new URLSpan(url, parttype, headtitle);
		int start, end;
		if (title == null) {
			title = "";
		} else {

			// Only the first img tag is taken: its src becomes an icon and the text after the
			// tag's closing > becomes the link text, e.g. <img src="a.png">Go gives an icon for
			// a.png and then a linked Go.
			if (title.indexOf("<img") >= 0) {

				// 正则表达式 替换掉 <img > 标签 才能添加超链接
				Pattern p = Pattern
						.compile("<img\\s*src=[\"' ]([^\"' ]{0,})[^>]{0,}");
				Matcher m = p.matcher(title);
				if (m.find()) {
					appendIcon(sb, m.group(1), l);
					title = title.substring(m.end() + 1);
				}
			}
		}
		// A null title was turned into "", so the link span then covers an empty range.
		start = sb.length();
		sb.append(title);
		end = sb.length();
		sb.setSpan(us, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * An empty url appends nothing. A non-null return from loadBitmap is spanned at once, and the
	 * callback spans the same recorded start to end range when it gets an image, so text must only
	 * be appended after the placeholder, never inserted before it.
	 */
	public static void appendIcon(final SpannableStringBuilder sb, String url,
			final OnTextStyleChangeListener l) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final int start = sb.length();
		sb.append("\ufffc");
		final int end = sb.length();
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(true);
		Bitmap image = asyncImageLoader.loadBitmap(
				MyApplication.getAppContext(), url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap image, String url) {
						if (image != null) {
							image.setDensity(DisplayMetrics.DENSITY_DEFAULT);
							Drawable d = new BitmapDrawable(image);
							if (d != null) {
								d.setBounds(0, 0, d.getIntrinsicWidth(), d
										.getIntrinsicHeight());
							}
							ImageSpan span = new ImageSpan(d, url);
							sb.setSpan(span, start, end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							if (l != null) {
								l.onStyleChange();
							}
						}
					}
				});
		if (image != null) {
			image.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			Drawable d = new BitmapDrawable(image);
			if (d != null) {
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			}
			ImageSpan span = new ImageSpan(d, url);
			sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (l != null) {
				l.onStyleChange();
			}
		}
	}

	/**
	 * A null bitmap appends nothing, not even the placeholder; otherwise the image is aligned to
	 * the text baseline and the listener runs straight away.
	 */
	public static void appendIcon(SpannableStringBuilder sb, Bitmap bitmap,
			OnTextStyleChangeListener l) {
		if (bitmap == null) {
			return;
		}
		int start = sb.length();
		sb.append("\ufffc");

		int end = sb.length();
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

		Drawable d = new BitmapDrawable(bitmap);

		if (d != null) {
			d.setBounds(0, 0, 1 * d.getIntrinsicWidth(), 1
					* d.getIntrinsicHeight());
		}
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (l != null) {
			l.onStyleChange();
		}
	}
}
