/*
 * Wraps PicListModel calls in BaseController async tasks and delivers each result to an
 * UpdateViewAsyncCallback. There are three calls: a network bitmap fetch, a paged picture list
 * request, and a bitmap decoded from local storage. All three methods register under
 * LOAD_INFO_LIST, so the single cancel(LOAD_INFO_LIST) call in cancleGetHomeBitmap targets the key
 * shared by all three.
 */
package com.solrano.wallpaper.information.lxtc.setting.controller;

import android.app.Activity;
import android.graphics.Bitmap;

import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.wallpaper.information.lxtc.setting.model.PicListModel;
import com.solrano.wallpaper.information.lxtc.setting.pagebean.PicListPageBean;

import java.io.IOException;

public class PicListController extends BaseController {
	private static final int LOAD_INFO_LIST = 1;
	private static final int LOAD_DATA_LIST = 2;	
	private PicListModel picListModel;

	/**
	 * 构造
	 * 
	 * @param act
	 */
	public PicListController(Activity act) {
		picListModel = new PicListModel(act);
	}

	/**
	 * 
	 * @Title: getHomeBitmap
	 * @Description: 异步加载图片
	 * @param viewUpdateCallback
	 * @param url
	 */
	public void getHomeBitmap(UpdateViewAsyncCallback<Bitmap> viewUpdateCallback,
			final String url) {
		try {
			// The task reads url from the enclosing method instead of from varargs, so no
			// arguments are passed; the other three model arguments are null.
			doAsyncTask(LOAD_INFO_LIST, viewUpdateCallback,
					new DoAsyncTaskCallback<Void,Bitmap>() {

						@Override
						public Bitmap doAsyncTask(Void... params)
								throws IException, OutOfMemoryError, IOException {
							return picListModel
									.getBitmapToLoad(url, null, null, null);
						}
					});
		} catch (Exception e) {
			// Exceptions thrown while starting the task are only printed; the callback is not
			// told.
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Title: getPicListDateView
	 * @Description: 异步分页加载图片列表
	 * @param viewUpdateCallback
	 */
	public void getPicListDateView(UpdateViewAsyncCallback<PicListPageBean> viewUpdateCallback,
			final String p,final String pagesize,final String typeid,final String classid1,final String order1,
			final String w,final String h) {
		// The seven strings p, pagesize, typeid, classid1, order1, w, h land in params[0..6] in
		// that order and must keep it to match getPicListViewTT.
		doAsyncTask(LOAD_INFO_LIST, viewUpdateCallback,
				new DoAsyncTaskCallback<String, PicListPageBean>() {

					@Override
					public PicListPageBean doAsyncTask(String... params)
							throws IException {
						return picListModel
								.getPicListViewTT(params[0],params[1], params[2], params[3],params[4],params[5],params[6]);
					}
				},p,pagesize, typeid, classid1, order1, w, h);
	}

	/**
	 * 取消异步获取壁纸任务
	 */
	public void cancleGetHomeBitmap() {
		cancel(LOAD_INFO_LIST);
	}

	/**
	 * 
	 * @Title: getBitmapBylocal
	 * @Description: 从本地加载图片
	 * 
	 * @param viewUpdateCallback
	 * @param url
	 */
	public void getBitmapBylocal(
			UpdateViewAsyncCallback<Bitmap> viewUpdateCallback,final String url) {
		// Decodes the file that FileUtils derives from url; no network request is made.
		doAsyncTask(LOAD_INFO_LIST, viewUpdateCallback,
				new DoAsyncTaskCallback<String, Bitmap>() {

					@Override
					public Bitmap doAsyncTask(String... params)
							throws IException {
						return picListModel.getBitmapBylocal(params[0]);
					}
				},url);
	}
}
