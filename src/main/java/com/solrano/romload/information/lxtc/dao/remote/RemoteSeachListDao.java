/*
 * Sends one paged GET request for a ROM search. The keys here are "pid" and "p", while the article
 * search sends "phoneid" and "page", so the two search calls cannot share one parameter map.
 */
package com.solrano.romload.information.lxtc.dao.remote;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

public class RemoteSeachListDao extends RemoteBaseDao {
	/**
	 * @Description 获取搜索列表接口API
	 */
	public HttpResult getSearchList(String pid,String key,String p,String pagesize) 
			throws TimeoutException, NetworkException {
		Map<String, String> romParams = new HashMap<String, String>();
		romParams.put("pid", pid);//手机型号
		romParams.put("key", key);// 搜索关键字
		romParams.put("p", p);// 页码
		romParams.put("pagesize", pagesize);//每页请求记录数
		return executeHttpGet("http://api.example/client/json/searchlist.aspx", romParams);
	}
}
