/*
 * Wraps ArticleDetailModel so that one article lookup runs through the inherited doAsyncTask under
 * task id 1, with the result going to the caller's UpdateViewAsyncCallback. The single string
 * argument is packed into a one-element array and read back as params[0] for the model call.
 */
package com.solrano.romload.information.lxtc.controller;

import android.app.Activity;

import com.solrano.romload.information.framework.bean.ArticEntity;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.romload.information.lxtc.model.ArticleDetailModel;

public class ArticleDetailController extends BaseController {

	private static final int LOAD_INFO_LIST_1 = 1;
	private ArticleDetailModel articleDetailModel ;
	public ArticleDetailController(Activity mActivity){
		articleDetailModel = new ArticleDetailModel(mActivity);
	}
	
	public void getArticleList(UpdateViewAsyncCallback<ArticEntity> callBack,String value){
		doAsyncTask(LOAD_INFO_LIST_1, callBack, new DoAsyncTaskCallback<String, ArticEntity>() {

			@Override
			public ArticEntity doAsyncTask(String... params) throws IException {
				return articleDetailModel.getArticleList(params[0]);
			}
		}, new String[] { value }) ;
	}
}
