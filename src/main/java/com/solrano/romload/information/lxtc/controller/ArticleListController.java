/*
 * Routes two article queries through the inherited doAsyncTask, each under its own task id: 1 for
 * the plain list and 2 for search. The caller's String array is handed unchanged to the worker,
 * which spreads its elements by position over the model method's arguments.
 */
package com.solrano.romload.information.lxtc.controller;

import android.app.Activity;

import com.solrano.romload.information.framework.bean.ArticleList;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.romload.information.lxtc.model.ArticleListModel;

public class ArticleListController extends BaseController {

	private static final int LOAD_INFO_LIST_1 = 1;
	private static final int LOAD_INFO_LIST_2 = 2;

	private ArticleListModel mArticleListModel;

	public ArticleListController(Activity mActivity) {
		this.mArticleListModel = new ArticleListModel(mActivity);
	}

	public void getArticleList(UpdateViewAsyncCallback<ArticleList> callBack,
			final String[] param) {
		doAsyncTask(LOAD_INFO_LIST_1, callBack,
				new DoAsyncTaskCallback<String, ArticleList>() {
					@Override
					public ArticleList doAsyncTask(String... params)
							throws IException {
						// Reads params[0] to params[2], so the caller's array must hold at least
						// three entries or the indexing fails inside the worker.
						return mArticleListModel.getArticleList(params[0],
								params[1], params[2]);
					}
				}, param);
	}

	/**
	 * 搜索文章列表
	 * 
	 * @param callBack
	 * @param param
	 */
	public void getArticleSearchList(
			UpdateViewAsyncCallback<ArticleList> callBack, final String[] param) {
		doAsyncTask(LOAD_INFO_LIST_2, callBack,
				new DoAsyncTaskCallback<String, ArticleList>() {
					@Override
					public ArticleList doAsyncTask(String... params)
							throws IException {
						// Search needs four positional entries, one more than the plain list;
						// extra entries are ignored.
						return mArticleListModel.getArticleSearchList(
								params[0], params[1], params[2], params[3]);
					}
				}, param);
	}
	
}
