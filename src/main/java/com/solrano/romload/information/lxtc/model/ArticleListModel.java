/*
 * Turns two paged article requests into ArticleList beans. Each method checks connectivity through
 * the held Activity, calls RemoteArticleListDao, strips the HttpResult to a string with
 * preParseHttpResult, and parses it with Gson. With no connection the request is skipped, response
 * stays "", and null is returned. Both methods map onto the same ArticleList type, so one list
 * screen can show either result.
 */
package com.solrano.romload.information.lxtc.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.romload.information.framework.bean.ArticleList;
import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.model.BaseModel;
import com.solrano.daquan.information.framework.util.PhoneStateUtil;
import com.solrano.romload.information.lxtc.dao.remote.RemoteArticleListDao;

/**
 * 资讯列表前端控制类
 * 
 */
public class ArticleListModel extends BaseModel {
	/**
	 * Held only to pass as the context to PhoneStateUtil.hasInternet.
	 */
	private Activity mActivity;
	
	public ArticleListModel(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * @Description 获取当前模块所有数据

	 * 
	 * @throws NetworkException
	 * @throws TimeoutException
	 * @throws ServerException
	 */
	public ArticleList getArticleList(String page,String pid,String pagesize) throws TimeoutException,
			NetworkException, ServerException {
		// Starts as "" so an offline call falls through to the empty check and returns null.
		String response = "";
		if(PhoneStateUtil.hasInternet(mActivity)){ // 有网络请求
			RemoteArticleListDao sDao = new RemoteArticleListDao();
			HttpResult httpResult = sDao.getArticleList(page,pid,pagesize);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
		//解析请求的json数据
		ArticleList pageBean = null;
		// TextUtils.isEmpty treats null and "" alike; either way no parse happens and the bean
		// stays null.
		if(!TextUtils.isEmpty(response)){
			Gson gson = new Gson();
			pageBean = gson.fromJson(response, ArticleList.class);
		}
		return pageBean;
	}
	/**
	 * @Description 获取搜索头条模块所有数据

	 * 
	 * @throws NetworkException
	 * @throws TimeoutException
	 * @throws ServerException
	 */
	public ArticleList getArticleSearchList(String page,String pid,String pagesize,String key) throws TimeoutException,
			NetworkException, ServerException {
		String response = "";
		if(PhoneStateUtil.hasInternet(mActivity)){ // 有网络请求
			RemoteArticleListDao sDao = new RemoteArticleListDao();
			// This method takes (page, pid, pagesize, key) but the DAO wants (pid, key, page,
			// pagesize), so the arguments are reordered here; swapping two strings would still
			// compile.
			HttpResult httpResult = sDao.getArticleSearchList(pid,key,page,pagesize);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
		//解析请求的json数据
		ArticleList pageBean = null;
		if(!TextUtils.isEmpty(response)){
			Gson gson = new Gson();
			pageBean = gson.fromJson(response, ArticleList.class);
		}
		return pageBean;
	}
}
