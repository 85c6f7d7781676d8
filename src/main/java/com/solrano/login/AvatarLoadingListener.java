/*
 * Receives Universal Image Loader events for the avatar image on UpdateUserinfoActivity.
 * Completion and failure only print the image URI to standard output, and start and cancel do
 * nothing, so the loaded bitmap is never used here.
 */
package com.solrano.login;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AvatarLoadingListener implements ImageLoadingListener {

	final UpdateUserinfoActivity activity;

	AvatarLoadingListener(UpdateUserinfoActivity host) {
		this.activity = host;
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {

	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		System.out.println("onLoadingComplete:" + arg0);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		System.out.println("onLoadingFailed:" + arg0);
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {

	}

}
