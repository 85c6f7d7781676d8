/*
 * Subclasses reach the server through these protected GET helpers. Each call makes a new
 * HttpGetUtil and returns its HttpResult, passing TimeoutException and NetworkException on to the
 * caller.
 */
package com.solrano.wallpaper.information.lxtc.dao.remote;

import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpGetUtil;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.romload.information.framework.exception.NetworkException;

import java.util.Map;

/**
 * 远程数据访问的基类: GET requests to the server.
 */
public class RemoteBaseDao {

	protected HttpResult executeHttpGet(String url) throws TimeoutException, NetworkException {
		return new HttpGetUtil().executeRequest(url);
	}

	protected HttpResult executeHttpGet(String url, Map<String, String> params) throws TimeoutException, NetworkException {
		return new HttpGetUtil().executeRequest(url, params);
	}

	/**
	 * For pictures: the same GET, but through HttpGetUtil's bitmap request.
	 */
	protected HttpResult executeHttpGetBitmap(String url) throws TimeoutException, NetworkException {
		return new HttpGetUtil().executeRequestBitmap(url);
	}
}
