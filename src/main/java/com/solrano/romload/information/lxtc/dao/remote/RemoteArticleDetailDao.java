/*
 * Sends one GET request for a single article's details, putting the caller's id in the map under
 * "ptid". It returns the HttpResult from the inherited executeHttpGet unparsed, and passes timeout
 * and network exceptions on to the caller.
 */
package com.solrano.romload.information.lxtc.dao.remote;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯详情接口
 * 
 */
public class RemoteArticleDetailDao extends RemoteBaseDao {
	/**
	 * @Description 获取资讯详情接口API

	 * @param ptid
	 *            头条id
	 */
	public HttpResult getArticleList(String ptid) 
			throws TimeoutException, NetworkException {
		Map<String, String> romParams = new HashMap<String, String>();
		romParams.put("ptid", ptid);//头条id
		return executeHttpGet("http://api.example/client/json/articledetail.aspx", romParams);
	}
}
