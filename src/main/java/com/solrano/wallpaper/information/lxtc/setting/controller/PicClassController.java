/*
 * Runs PicClassModel calls off the calling thread through BaseController.doAsyncTask, each under
 * its own integer task key, and hands the result to the caller's UpdateViewAsyncCallback. The
 * string arguments are passed as varargs and read back by position inside the task, so their order
 * must match the model method's parameter order. Only the bitmap task can be cancelled through
 * this class.
 */
package com.solrano.wallpaper.information.lxtc.setting.controller;

import android.app.Activity;
import android.graphics.Bitmap;

import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.wallpaper.information.lxtc.setting.model.PicClassModel;
import com.solrano.wallpaper.information.lxtc.setting.pagebean.PicClassPageBean;

import java.io.IOException;

public class PicClassController extends BaseController {
	/**
	 * Task keys shared by doAsyncTask and cancel: 1 marks the bitmap load and 2 the category data
	 * load.
	 */
	private static final int LOAD_INFO_LIST = 1;
	private static final int LOAD_INFO_LIST_2 = 2;	
	private PicClassModel picClassModel;

	/**
	 * 构造
	 * 
	 * @param act
	 */
	public PicClassController(Activity act) {
		picClassModel = new PicClassModel(act);
	}

	/**
	 * 
	 * @Title: getHomeBitmap
	 * @Description: 异步加载图片
	 * @param viewUpdateCallback
	 */
	public void getHomeBitmap(UpdateViewAsyncCallback<Bitmap> viewUpdateCallback,
			final String p,final String pagesize,final String typeid,final String classid) {
		try {
			// params[0..3] arrive as p, pagesize, typeid, classid; any exception raised while
			// starting the task is caught and printed.
			doAsyncTask(LOAD_INFO_LIST, viewUpdateCallback,
					new DoAsyncTaskCallback<String,Bitmap>() {

						@Override
						public Bitmap doAsyncTask(String... params)
								throws IException, OutOfMemoryError, IOException {
							return picClassModel
									.getBitmapToLoad(params[0],params[1], params[2], params[3]);
						}
					},p,pagesize, typeid, classid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Title: getPicClassDateView
	 * @Description: 异步加载分类数据
	 * @param viewUpdateCallback
	 */
	public void getPicClassDateView(UpdateViewAsyncCallback<PicClassPageBean> viewUpdateCallback,
			final String p,final String pagesize,final String typeid,final String w,final String h) {
		// Unlike getHomeBitmap, exceptions raised while starting this task are not caught here;
		// params[0..4] are p, pagesize, typeid, w, h.
		doAsyncTask(LOAD_INFO_LIST_2, viewUpdateCallback,
				new DoAsyncTaskCallback<String, PicClassPageBean>() {

					@Override
					public PicClassPageBean doAsyncTask(String... params)
							throws IException {
						return picClassModel
								.getPicClassViewTT(params[0],params[1], params[2], params[3],params[4]);
					}
				},p,pagesize, typeid, w, h);
	}


	/**
	 * 取消异步获取壁纸任务
	 */
	public void cancleGetHomeBitmap() {
		// Cancels key 1 only, so a running key-2 category load is left alone.
		cancel(LOAD_INFO_LIST);
	}

}
