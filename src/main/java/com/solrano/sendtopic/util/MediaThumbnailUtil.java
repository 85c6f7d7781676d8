/*
 * Reads an audio file's embedded picture through MediaMetadataRetriever and a video's mini-kind
 * thumbnail through ThumbnailUtils, turning runtime failures into null.
 */
package com.solrano.sendtopic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/** 音乐的封面与视频的缩略图；没有或读不出时为 null */
public class MediaThumbnailUtil {
	public static Bitmap getAudioThumbnail(Context context, String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			byte[] picture = retriever.getEmbeddedPicture();
			// decodeByteArray also gives null when the embedded bytes are not a decodable image.
			return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				// Runs after a failed setDataSource too; errors from release itself are ignored.
				retriever.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}

	public static Bitmap getVideoThumbnail(String path) {
		try {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
