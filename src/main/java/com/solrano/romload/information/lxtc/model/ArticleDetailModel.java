/*
 * Fetches one article through RemoteArticleDetailDao, turns the HttpResult into a response string
 * with the inherited preParseHttpResult, and maps that JSON onto an ArticEntity with Gson. The
 * request is made only when PhoneStateUtil reports internet access for the held Activity. Offline,
 * response stays "" and the method returns null without contacting the server.
 */
package com.solrano.romload.information.lxtc.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.romload.information.framework.bean.ArticEntity;
import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.model.BaseModel;
import com.solrano.daquan.information.framework.util.PhoneStateUtil;
import com.solrano.romload.information.lxtc.dao.remote.RemoteArticleDetailDao;

/**
 * 资讯详情前端控制类
 * 
 */
public class ArticleDetailModel extends BaseModel {
	/**
	 * Used here only as the context passed to PhoneStateUtil.hasInternet.
	 */
	private Activity mActivity;
	
	public ArticleDetailModel(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * @Description 获取当前模块所有数据

	 * 
	 * @throws NetworkException
	 * @throws TimeoutException
	 * @throws ServerException
	 */
	public ArticEntity getArticleList(String ptid) throws TimeoutException,
			NetworkException, ServerException {
		String response = "";
		if(PhoneStateUtil.hasInternet(mActivity)){ // 有网络请求
			RemoteArticleDetailDao sDao = new RemoteArticleDetailDao();
			HttpResult httpResult = sDao.getArticleList(ptid);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
		//解析请求的json数据
		ArticEntity pageBean = null;
		// A null or empty response skips Gson and yields null, so callers must handle null both
		// offline and on an empty reply.
		if(!TextUtils.isEmpty(response)){
			Gson gson = new Gson();
			pageBean = gson.fromJson(response, ArticEntity.class);
		}
		return pageBean;
	}
}
