/*
 * Builds styled text inside a SpannableStringBuilder. appendLinked adds a title covered by a
 * URLSpan and first turns one img tag into an inline image. The appendIcon variants append an
 * object-replacement character and attach an ImageSpan over it: either at once from a given
 * bitmap, or later when the image loaded through CIM arrives. The caller learns of each attached
 * image through OnTextStyleChangeListener. Spans use offsets taken at append time, so text must
 * not be inserted before those offsets while images are still pending.
 */
package com.solrano.sjgs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;

import com.solrano.romload.information.lxtc.util.URLSpan;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextStyleUtil {
	public static void appendLinked(ExecutorService pool, Context c,
			SpannableStringBuilder style, String title, String url,
			int partType, OnTextStyleChangeListener listener) {

		URLSpan span = new URLSpan(url, partType);
		// A null title becomes empty, and the link span is still set, over a zero-length range.
		title = (title == null) ? "" : title;

		// 标题中含有图片标签时，先插入图片
		if (title.indexOf("<img") >= 0) {
			// Only the first img tag is used; its src value is captured up to the next quote or
			// space. Text before the tag is dropped. The title resumes one character past the
			// match end, which skips the closing '>': for "<img src='a.png'>Hi" the title becomes
			// "Hi".
			Pattern p = Pattern
					.compile("<img\\s*src=[\"' ]([^\"' ]{0,})[^>]{0,}");
			// 创建 Matcher 对象
			Matcher m = p.matcher(title);
			if (m.find()) {
				appendIcon(pool, c, style, m.group(1), listener);
				title = title.substring(Math.min(m.end() + 1, title.length()));
			}
		}

		int iStart = style.length();
		style.append(title);
		int iEnd = style.length();
		// The span covers only the text appended by this call.
		style.setSpan(span, iStart, iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void appendIcon(ExecutorService pool, Context c,
			final SpannableStringBuilder style, final String url,
			final OnTextStyleChangeListener listener) {
		// An empty url appends nothing and loads nothing.
		if (!TextUtils.isEmpty(url)) {
			final int iStart = style.length();
			// The placeholder character is the range the image span later covers. Its offsets are
			// fixed now because the image arrives asynchronously.
			style.append("\ufffc");
			final int iEnd = style.length();

			CIM.from(c).displayImage(c, null, url, 0, pool, 0,
					new CIM.ImageManageListener() {
						@Override
						public void onCompleted(Bitmap bitmap) {
							if (bitmap != null) {
								try {
									bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
									Drawable drawable = new BitmapDrawable(bitmap);
									if (drawable != null) {
										// The bounds are the drawable's intrinsic size, so the
										// image is not rescaled.
										drawable.setBounds(0, 0,
												drawable.getIntrinsicWidth(),
												drawable.getIntrinsicHeight());
										ImageSpan span = new ImageSpan(drawable,
												url, 1);
										style.setSpan(span, iStart, iEnd,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										if (listener != null) {
											// Lets the caller redraw, because the span was added
											// after the text was already shown.
											listener.onStyleChange();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Error e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	public static void appendIcon(ExecutorService pool, final Context c,
			final SpannableStringBuilder style, final String url,
			final OnTextStyleChangeListener listener, final float scale) {
		if (!TextUtils.isEmpty(url)) {
			final int iStart = style.length();
			style.append("\ufffc");
			final int iEnd = style.length();

			CIM.from(c).displayImage(c, null, url, 0, pool, 0,
					new CIM.ImageManageListener() {
						@Override
						public void onCompleted(Bitmap bitmap) {
							if (bitmap != null) {
								try {

									// 获取这个图片的宽和高
									int bmpWidth = bitmap.getWidth();
									int bmpHeight = bitmap.getHeight();

									// 设置想要的大小
									float scaleWidth = scale / bmpHeight;
									float scaleHeight =  scaleWidth;
									Log.v("Matrix", "bmpWidth:" + bmpWidth
											+ "   bmpHeight:" + bmpHeight + "     scaleWidth:" + scaleWidth
											+ "   scaleHeight:" + scaleHeight);
									// 计算缩放比例
									Matrix matrix = new Matrix();
									// Images smaller than 30 pixels on each side are enlarged at
									// most 4 times: scale 200 on a 10x10 image gives a factor of
									// 20, capped to 4, so the result is 40x40.
									if (bmpWidth < 30 && bmpHeight < 30
											&& scaleWidth > 4) {
										scaleHeight = 4;
										scaleWidth = 4;
									}
									Log.v("Matrix", "相同 " 
											+ " scaleWidth:" + scaleWidth
											+ "   scaleHeight:" + scaleHeight);
									matrix.postScale(scaleWidth, scaleHeight);
									// 得到新的图片

									Bitmap newbmp;
									try {
										newbmp = Bitmap.createBitmap(bitmap, 0, 0,
												bmpWidth, bmpHeight, matrix, true);
									} catch (Exception e) {
										// If scaling throws, the unscaled bitmap is shown instead.
										newbmp = bitmap;
									}

									newbmp.setDensity(DisplayMetrics.DENSITY_MEDIUM);
									Drawable drawable = new BitmapDrawable(newbmp);
									if (drawable != null) {
										int topLeftBottomRight = SystemUtil.dip2px(
												c, 3);
										// The left and top edges move in by the value
										// SystemUtil.dip2px returns for 3, while right and bottom
										// keep the intrinsic size, so the drawn box shrinks by
										// that amount in each dimension.
										drawable.setBounds(topLeftBottomRight,
												topLeftBottomRight,
												drawable.getIntrinsicWidth(),
												drawable.getIntrinsicHeight());
										ImageSpan span = new ImageSpan(drawable,
												url, 1);
										style.setSpan(span, iStart, iEnd,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										if (listener != null) {
											listener.onStyleChange();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Error e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	/**
	 * A synchronous variant for a bitmap already in hand: the span is set immediately and a null
	 * bitmap appends nothing.
	 */
	public static void appendIcon(SpannableStringBuilder style, Bitmap bitmap,
			OnTextStyleChangeListener listener) {
		if (bitmap != null) {
			int iStart = style.length();
			style.append("\ufffc");
			int iEnd = style.length();
			Drawable drawable = new BitmapDrawable(bitmap);
			if (drawable != null) {
				// A top edge of -2 makes the box 2 pixels taller, extending it above the origin.
				drawable.setBounds(0, -2, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			ImageSpan span = new ImageSpan(drawable, 1);
			style.setSpan(span, iStart, iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (listener != null) {
				listener.onStyleChange();
			}
		}
	}

	/**
	 * Callback fired after an image span is attached, so the caller can refresh the view that
	 * shows the text.
	 */
	public interface OnTextStyleChangeListener {
		/*
		 * style 发生改变时触发
		 */
		public void onStyleChange();
	}

}
