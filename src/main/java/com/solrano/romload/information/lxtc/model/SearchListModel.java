/*
 * Runs one page of a ROM search: it checks connectivity through the held Activity, passes the
 * phone id, keyword, page and page size to RemoteSeachListDao, and unwraps the HttpResult with
 * preParseHttpResult. It then parses the JSON into a RomSearchList with Gson. Offline, no request
 * is made and null is returned.
 */
package com.solrano.romload.information.lxtc.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.romload.information.framework.bean.RomSearchList;
import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.model.BaseModel;
import com.solrano.daquan.information.framework.util.PhoneStateUtil;
import com.solrano.romload.information.lxtc.dao.remote.RemoteSeachListDao;

public class SearchListModel extends BaseModel {
	/**
	 * Held only to pass as the context to PhoneStateUtil.hasInternet.
	 */
	private Activity mActivity;
	
	public SearchListModel(Activity activity) {
		this.mActivity = activity;
	}
	
	/**
	 * @Description 获取当前模块所有数据

	 * 
	 * @throws NetworkException
	 * @throws TimeoutException
	 * @throws ServerException
	 */
	public RomSearchList getRomListBean(String pid,String key,String p,String pagesize) throws TimeoutException,
			NetworkException, ServerException {
		String response = "";
		if(PhoneStateUtil.hasInternet(mActivity)){ // 有网络请求
			RemoteSeachListDao sDao = new RemoteSeachListDao();
			// Arguments pass through in the same order as the DAO's signature, so no reordering is
			// needed here.
			HttpResult httpResult = sDao.getSearchList(pid,key,p,pagesize);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
		//解析请求的json数据
		RomSearchList pageBean = null;
		// A null or empty response leaves the bean null instead of calling Gson.
		if(!TextUtils.isEmpty(response)){
			Gson gson = new Gson();
			pageBean = gson.fromJson(response, RomSearchList.class);
		}
		return pageBean;
	}
}
