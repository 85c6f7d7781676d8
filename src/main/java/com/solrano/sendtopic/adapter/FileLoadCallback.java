/*
 * Supplies icons for AsyncFileIconLoader. loadIcon builds a bitmap for the path according to its
 * file category. iconLoaded puts the result in the row's image view and hides the hint through
 * FileAdapter.setHintVisible.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sendtopic.audio.CommonUtils;
import com.solrano.sendtopic.bean.ApkInfo;
import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;
import com.solrano.sendtopic.image.AsyncFileIconLoader;
import com.solrano.sendtopic.image.ImageUtil;
import com.solrano.sendtopic.util.MediaThumbnailUtil;

/** 按文件的类别读它的图标（图片缩小、音乐封面、视频缩略图、APK 图标），读到后替换占位图标 */
class FileLoadCallback implements AsyncFileIconLoader.IconCallback {
	private final FileCategory type;
	private final Activity activity;
	private final String path;

	FileLoadCallback(FileCategory type, Activity activity, String path) {
		this.type = type;
		this.activity = activity;
		this.path = path;
	}

	@Override
	public Bitmap loadIcon() {
		// Pictures go through ImageUtil.decodeBitmap with 100 and 100 as size arguments. Any
		// category other than these four returns null, as does an APK whose info cannot be read.
		if (type == FileCategory.Picture) {
			return ImageUtil.decodeBitmap("FileAdapter", path, 100, 100);
		} else if (type == FileCategory.Music) {
			return MediaThumbnailUtil.getAudioThumbnail(activity, path);
		} else if (type == FileCategory.Video) {
			return MediaThumbnailUtil.getVideoThumbnail(path);
		} else if (type == FileCategory.Apk) {
			ApkInfo info = CommonUtils.parseApkInfo(activity, path);
			// Only a BitmapDrawable icon yields a bitmap; any other drawable type falls through to
			// null.
			if (info != null && info.icon instanceof BitmapDrawable) {
				return ((BitmapDrawable) info.icon).getBitmap();
			}
		}
		return null;
	}

	@Override
	public void iconLoaded(Bitmap bitmap, TextView name, ImageView imageView, TextView hint) {
		imageView.setImageBitmap(bitmap);
		FileAdapter.setHintVisible(false, hint, null);
	}
}
