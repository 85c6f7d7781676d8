/*
 * Loads one page of the ROM list: it checks connectivity through the held Activity and passes
 * seven filter strings to RemoteRomListDao. It then unwraps the HttpResult with preParseHttpResult
 * and parses the JSON into a RomList with Gson. Offline, no request is made and null is returned.
 */
package com.solrano.romload.information.lxtc.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.romload.information.framework.bean.RomList;
import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.model.BaseModel;
import com.solrano.daquan.information.framework.util.PhoneStateUtil;
import com.solrano.romload.information.lxtc.dao.remote.RemoteRomListDao;

public class RomListModel extends BaseModel {
	/**
	 * Held only to pass as the context to PhoneStateUtil.hasInternet.
	 */
	private Activity mActivity;
	
	public RomListModel(Activity activity) {
		this.mActivity = activity;
	}
	
	/**
	 * @Description 获取当前模块所有数据

	 * 
	 * @throws NetworkException
	 * @throws TimeoutException
	 * @throws ServerException
	 */
	public RomList getRomListBean(String pid,String classid,String sysid,String sort,String p,String pagesize,String fromurl) throws TimeoutException,
			NetworkException, ServerException {
		String response = "";
		if(PhoneStateUtil.hasInternet(mActivity)){ // 有网络请求
			RemoteRomListDao sDao = new RemoteRomListDao();
			// The seven arguments keep the DAO's order exactly; all are strings, so a swap would
			// still compile.
			HttpResult httpResult = sDao.getRomList(pid,classid,sysid,sort,p,pagesize,fromurl);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
		//解析请求的json数据
		RomList pageBean = null;
		// A null or empty response leaves the bean null rather than reaching Gson.
		if(!TextUtils.isEmpty(response)){
			Gson gson = new Gson();
			pageBean = gson.fromJson(response, RomList.class);
		}
		return pageBean;
	}
}
