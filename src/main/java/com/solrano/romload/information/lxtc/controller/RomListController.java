/*
 * Runs one firmware-list query through the inherited doAsyncTask under task id 1, using a
 * RomListModel built from the Activity given to the constructor.
 */
package com.solrano.romload.information.lxtc.controller;

import android.app.Activity;

import com.solrano.romload.information.framework.bean.RomList;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.romload.information.lxtc.model.RomListModel;

/**
 * 固件列表的主控制层
 */
public class RomListController extends BaseController {

	private static final int LOAD_INFO_LIST_1 = 1;

	private RomListModel romListModel;

	public RomListController(Activity mActivity) {
		this.romListModel = new RomListModel(mActivity);
	}

	public void getRomList(UpdateViewAsyncCallback<RomList> callBack,
			final String[] params) {
		doAsyncTask(LOAD_INFO_LIST_1, callBack,
				new DoAsyncTaskCallback<String, RomList>() {
					@Override
					public RomList doAsyncTask(String... params)
							throws IException {
						// Spreads seven positional strings over the model call, so the params
						// array must have at least seven entries; any further entries are ignored.
						return romListModel.getRomListBean(params[0],
								params[1], params[2], params[3], params[4],
								params[5], params[6]);
					}
				}, params);
	}

}
