/*
 * Loads one page of home tools: it checks connectivity through the held Activity, calls
 * RemoteRomTools with page and page size, and unwraps the HttpResult with preParseHttpResult. It
 * then parses the JSON into a HometList with Gson. Offline, no request is made and null is
 * returned.
 */
package com.solrano.romload.information.lxtc.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.romload.information.framework.bean.HometList;
import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.model.BaseModel;
import com.solrano.daquan.information.framework.util.PhoneStateUtil;
import com.solrano.romload.information.lxtc.dao.remote.RemoteRomTools;

/**
 * 主页工具前端控制类
 * 
 */
public class RomToolsModel extends BaseModel {
	/**
	 * Held only to pass as the context to PhoneStateUtil.hasInternet.
	 */
	private Activity mActivity;
	
	public RomToolsModel(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * @Description 获取当前模块所有数据

	 * 
	 * @throws NetworkException
	 * @throws TimeoutException
	 * @throws ServerException
	 */
	public HometList getRomToolsList(String page,String pagesize) throws TimeoutException,
			NetworkException, ServerException {
		// Stays "" when offline, which the empty check below turns into a null result.
		String response = "";
		if(PhoneStateUtil.hasInternet(mActivity)){ // 有网络请求
			RemoteRomTools sDao = new RemoteRomTools();
			HttpResult httpResult = sDao.getRomToolsList(page,pagesize);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
		//解析请求的json数据
		HometList pageBean = null;
		// TextUtils.isEmpty is true for both null and "", so neither reaches Gson.
		if(!TextUtils.isEmpty(response)){
			Gson gson = new Gson();
			pageBean = gson.fromJson(response, HometList.class);
		}
		return pageBean;
	}
	
	
}
