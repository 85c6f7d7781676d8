/*
 * Applies a wallpaper on a background task. setWallPaper passes the activity, url and local path
 * to doAsyncTask as Object varargs. The task casts them back by position, builds a fresh
 * PicDetailModel and returns its Boolean result to the callback.
 */
package com.solrano.wallpaper.information.lxtc.setting.controller;

import android.app.Activity;

import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.wallpaper.information.lxtc.setting.model.PicDetailModel;

public class PicDetailController extends BaseController {
	/**
	 * Fixed string key under which BaseController tracks this task.
	 */
	private final String TASK_KEY_SET_WALLPAPER = "PicDetailController_setWallPaper";

	/**
	 * 构造
	 */
	public PicDetailController() {
	}

	/**
	 * 
	 * @Title: setWallPaper
	 * @Description: 设置壁纸
	 * 
	 * @param viewUpdateCallback
	 */
	public void setWallPaper(Activity act, final String url,
			final String localpath,
			UpdateViewAsyncCallback<Boolean> viewUpdateCallback) {
		doAsyncTask(TASK_KEY_SET_WALLPAPER, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, Boolean>() {

					@Override
					public Boolean doAsyncTask(Object... params)
							throws IException {
						return new PicDetailModel((Activity) params[0])
								.setWallPaper((Activity) params[0],
										(String) params[1], (String) params[2]);
					}
				}, act, url, localpath);
	}

}
