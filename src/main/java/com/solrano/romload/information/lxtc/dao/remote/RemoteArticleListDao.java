/*
 * Builds parameter maps for two paged GET requests, a plain article list and a keyword search, and
 * returns the unparsed HttpResult of each. The two methods take their arguments in different
 * orders, (page, pid, pagesize) and (pid, key, page, pagesize), so callers must match each
 * signature.
 */
package com.solrano.romload.information.lxtc.dao.remote;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯列表接口
 * 
 */
public class RemoteArticleListDao extends RemoteBaseDao {
	/**
	 * @Description 获取资讯列表接口API
	 */
	public HttpResult getArticleList(String page,String pid,String pagesize) 
			throws TimeoutException, NetworkException {
		Map<String, String> romParams = new HashMap<String, String>();
		romParams.put("page", page);//当前页
		// The pid argument is sent under the key "phoneid", not "pid" as the ROM list DAO uses.
		romParams.put("phoneid", pid);//机型id
		romParams.put("pagesize", pagesize);//每页显示条数
		return executeHttpGet("http://api.example/client/json/articlelist.aspx", romParams);
	}
	public HttpResult getArticleSearchList(String pid,String key,String page,String pagesize) 
			throws TimeoutException, NetworkException {
		Map<String, String> romParams = new HashMap<String, String>();
		romParams.put("phoneid", pid);
		romParams.put("key", key);//关键字
		romParams.put("page", page);
		romParams.put("pagesize", pagesize);
		return executeHttpGet("http://api.example/client/json/articlesearchlist.aspx", romParams);
	}
}
