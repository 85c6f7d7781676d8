/*
 * Fetches the tools list through RomToolsModel, built from the given Activity, under task id 1 of
 * the inherited doAsyncTask.
 */
package com.solrano.romload.information.lxtc.controller;

import android.app.Activity;

import com.solrano.romload.information.framework.bean.HometList;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.romload.information.lxtc.model.RomToolsModel;

/***
 * 固件相关工具Controller层
 */
public class RomToolsControlle extends BaseController {
	private static final int LOAD_INFO_LIST_1 = 1;
	private RomToolsModel romToolsModel;

	public RomToolsControlle(Activity mActivity) {
		this.romToolsModel = new RomToolsModel(mActivity);
	}

	/**
	 * 获取工具
	 * 
	 * @param callBack
	 * @param values
	 */
	public void getRomToolsList(UpdateViewAsyncCallback<HometList> callBack,
			String[] values) {
		doAsyncTask(LOAD_INFO_LIST_1, callBack,
				new DoAsyncTaskCallback<String, HometList>() {
					@Override
					public HometList doAsyncTask(String... params)
							throws IException {
						// Uses only the first two entries of values, which arrive here unchanged
						// as params, so the caller's array must hold at least two entries.
						return romToolsModel.getRomToolsList(params[0],
								params[1]);
					}
				}, values);
	}
}
