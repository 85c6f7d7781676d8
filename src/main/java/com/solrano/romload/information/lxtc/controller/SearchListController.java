/*
 * Runs a firmware search through SearchListModel, built from the given Activity, under task id 1
 * of the inherited doAsyncTask.
 */
package com.solrano.romload.information.lxtc.controller;

import android.app.Activity;

import com.solrano.romload.information.framework.bean.RomSearchList;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.romload.information.lxtc.model.SearchListModel;

/**
 * 搜索列表Controller层
 *
 */
public class SearchListController extends BaseController {
	
	private static final int LOAD_INFO_LIST_1 = 1;
	private SearchListModel searchListModel ;
	
	public SearchListController(Activity mActivity) {
		this.searchListModel = new SearchListModel(mActivity);
	}
	
	public void getSearchList(UpdateViewAsyncCallback<RomSearchList> callBack,
			final String[] params) {
		doAsyncTask(LOAD_INFO_LIST_1, callBack,
				new DoAsyncTaskCallback<String, RomSearchList>() {
					@Override
					public RomSearchList doAsyncTask(String... params)
							throws IException {
						// The worker's params shadows the method's params; it is the same array
						// passed through unchanged. It must hold at least four entries, read in
						// order as the model's four arguments.
						return searchListModel.getRomListBean(params[0],
								params[1], params[2], params[3]);
					}
				}, params);
	}
}
