/*
 * Serves a firmware-detail screen with three separate requests, each run through the inherited
 * doAsyncTask under its own task id: 1 fetches the detail record, 2 fetches a comment list and 3
 * posts a comment. All three share one RomDetailModel built from the Activity given to the
 * constructor. Each worker reads its inputs by position from the String array handed to
 * doAsyncTask.
 */
package com.solrano.romload.information.lxtc.controller;

import android.app.Activity;

import com.solrano.romload.information.framework.bean.BasePageBean;
import com.solrano.romload.information.framework.bean.RomDetail;
import com.solrano.romload.information.framework.bean.TopicEntityList;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.romload.information.lxtc.model.RomDetailModel;

/***
 * 固件详情Controller
 */
public class RomDetailControlle extends BaseController {
	private static final int LOAD_INFO_LIST_1 = 1;
	private static final int LOAD_INFO_LIST_2 = 2;
	private static final int LOAD_INFO_LIST_3 = 3;
	private RomDetailModel mRomDetailModel;

	public RomDetailControlle(Activity mActivity) {
		this.mRomDetailModel = new RomDetailModel(mActivity);
	}

	/**
	 * 获取详情
	 * 
	 * @param callBack
	 * @param value
	 */
	public void getRomDetail(UpdateViewAsyncCallback<RomDetail> callBack,
			String value) {
		// The single value is wrapped in a one-element array so that it arrives in the worker as
		// params[0].
		doAsyncTask(LOAD_INFO_LIST_1, callBack,
				new DoAsyncTaskCallback<String, RomDetail>() {
					@Override
					public RomDetail doAsyncTask(String... params)
							throws IException {

						return mRomDetailModel.getRomListBean(params[0]);
					}
				}, new String[] { value });
	}

	/**
	 * 获取评论
	 * 
	 * @param callBack
	 * @param value
	 */
	public void getCommentListBean(
			UpdateViewAsyncCallback<TopicEntityList> callBack, String[] value) {
		doAsyncTask(LOAD_INFO_LIST_2, callBack,
				new DoAsyncTaskCallback<String, TopicEntityList>() {

					@Override
					public TopicEntityList doAsyncTask(String... params)
							throws IException {

						// Needs at least two entries in value; only the first two are passed to
						// the model, in order.
						return mRomDetailModel.getCommentListBean(params[0],
								params[1]);
					}
				}, value);
	}

	/**
	 * 发布评论
	 * 
	 * @param callBack
	 * @param addComment
	 */
	public void getAddComment(UpdateViewAsyncCallback<BasePageBean> callBack,
			String[] addComment) {
		doAsyncTask(LOAD_INFO_LIST_3, callBack,
				new DoAsyncTaskCallback<String, BasePageBean>() {
					@Override
					public BasePageBean doAsyncTask(String... params)
							throws IException {

						// The addComment array must carry four entries, in the order the model's
						// getAddComment takes them; fewer entries cause an index failure inside
						// the worker.
						return mRomDetailModel.getAddComment(params[0],
								params[1], params[2], params[3]);
					}
				}, addComment);
	}

}
