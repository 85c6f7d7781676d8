/*
 * Starts the home-screen data load through the inherited doAsyncTask under task id 2, and offers a
 * cancel call that passes task id 1 to the inherited cancel. A single HomeModel is created for
 * each controller when its fields are initialised.
 */
package com.solrano.romload.information.lxtc.controller;

import com.solrano.romload.information.framework.controller.BaseController;
import com.solrano.romload.information.framework.exception.IException;
import com.solrano.romload.information.lxtc.model.HomeModel;

/**
 * 主页的控制层
 */
public class HomeController extends BaseController {

	private static final int LOAD_INFO_LIST = 1;

	private static final int LOAD_INFO_LIST_2 = 2;

	private HomeModel homeModel = new HomeModel();

	public HomeController() {
	}

	/**
	 * 取消 获取首页bitmap
	 */
	public void cancleGetHomeBitmap() {
		this.cancel(LOAD_INFO_LIST);
	}

	/**
	 * 加载首页视图数据
	 * 
	 * @param callBack
	 * @param params
	 */
	public void getHomeDateView(UpdateViewAsyncCallback<Boolean> callBack,
			final String[] params) {
		doAsyncTask(LOAD_INFO_LIST_2, callBack,
				new DoAsyncTaskCallback<String, Boolean>() {

					@Override
					public Boolean doAsyncTask(String... params)
							throws IException {
						// This params is the array passed as the last argument to doAsyncTask, not
						// a new value; only its first element reaches HomeModel.
						return homeModel.getHomeView(params[0]);
					}
				}, params);
	}
}
