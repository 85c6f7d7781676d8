/*
 * Makes a video's thumbnail and shrinks a picture file into a JPEG within a side and size limit.
 * compress reads the bounds, decodes subsampled by a power of two, scales to the exact side limit,
 * then lowers quality until the bytes fit, and only then writes.
 */
package com.solrano.message.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天里的缩略图与图片压缩：load 取视频文件的缩略图，compress 把图片缩到限定的边长与大小以内。
 */
public class ThumbnailLoader {
	/** 视频文件 path 的缩略图（kind 为 MediaStore.Images.Thumbnails 的 MINI_KIND 或 MICRO_KIND）；取不到时为 null */
	@SuppressWarnings("deprecation")
	public static Bitmap load(String path, int kind) {
		try {
			return ThumbnailUtils.createVideoThumbnail(path, kind);
		} catch (Exception e) {
			// Any failure of the platform call gives null, the same as when no thumbnail is made.
			return null;
		}
	}

	/**
	 * 把图片 src 存为 dst 的 JPEG（两者可以相同）：长边超过 maxSide 像素时按比例缩小，质量逐步降低直到
	 * 不超过 maxKb KB（最低到 30）。读不出图片时不写，返回 false。
	 */
	public static boolean compress(String src, String dst, int maxKb, int maxSide) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		int longSide = Math.max(bounds.outWidth, bounds.outHeight);
		// Doubles the sample size while the halved long side still reaches maxSide, so the decoded
		// long side stays at or above maxSide; e.g. 4000 px with maxSide 1000: 2000 and 1000 reach
		// it, 500 does not, so the sample size is 4.
		while (longSide / (options.inSampleSize * 2) >= maxSide) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return false;
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Scales down exactly to maxSide, keeping each side at least 1 pixel.
		if (side > maxSide) {
			float scale = (float) maxSide / side;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Tries 80, 70 and so on down to 30 at most; at 30 the bytes may still be above maxKb and
		// are written anyway.
		while (out.size() > maxKb * 1024 && quality > 30) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		// The whole encoded buffer is written only after decoding is done, which is why dst may be
		// the same path as src.
		try {
			File target = new File(dst);
			FileOutputStream file = new FileOutputStream(target);
			try {
				out.writeTo(file);
			} finally {
				file.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
