package com.solrano.message.group;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The create-group screen's image listener: remembers the addresses whose pictures came (entries,
 * shared by the class and cleared when the screen is left by the back key).
 */
class SelectionCache implements ImageLoadingListener {
	static final Set<String> entries = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (imageUri != null && loadedImage != null) {
			entries.add(imageUri);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
