/*
 * Records in the shared loaded set the address of each picture the image loader delivers; the
 * other callbacks do nothing.
 */
package com.solrano.message.friend.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The invite screen's image listener: remembers the addresses whose pictures came (loaded, shared
 * by the class).
 */
public class FriendImageCache implements ImageLoadingListener {
	/**
	 * Static, so every listener instance adds to the one set; the synchronized wrapper serializes
	 * each add and lookup.
	 */
	public static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null address or a null bitmap records nothing.
		if (imageUri != null && loadedImage != null) {
			loaded.add(imageUri);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
