/*
 * Loads one bitmap for a given URL through ImageModel, run by the inherited doAsyncTask under task
 * id 1, with the result going to the caller's callback.
 */
package com.solrano.romload.information.lxtc.controller;

import android.graphics.Bitmap;

import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.romload.information.lxtc.model.ImageModel;

import java.io.IOException;

/***
 * 图片加载Controller
 */
public class ImageControlle extends BaseController {

	private static final int LOAD_INFO_LIST = 1;
	private ImageModel imageModel;

	public ImageControlle() {
		this.imageModel = new ImageModel();
	}

	/**
	 * 获取首页bitmap
	 * 
	 * @param callBack
	 * @param imageUrl
	 */
	public void getHomeBitmap(UpdateViewAsyncCallback<Bitmap> callBack,
			final String imageUrl) {
		try {
			// No parameters are passed (an empty Void array); the URL reaches the worker because
			// the anonymous class captures the final imageUrl. Any exception thrown while the task
			// is started is caught and only printed, so this method itself gives the caller no
			// error signal.
			doAsyncTask(LOAD_INFO_LIST, callBack,
					new DoAsyncTaskCallback<Void, Bitmap>() {

						@Override
						public Bitmap doAsyncTask(Void... params)
								throws IException, OutOfMemoryError,
								IOException {
							return imageModel.getBitmapToLoad(imageUrl);
						}
					}, new Void[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
