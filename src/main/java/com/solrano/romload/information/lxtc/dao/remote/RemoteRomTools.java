/*
 * Sends one paged GET request for the home tool list with "page" and "pagesize". RomToolsModel
 * calls it and parses the unparsed HttpResult into a HometList.
 */
package com.solrano.romload.information.lxtc.dao.remote;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页工具
 * 
 */
public class RemoteRomTools extends RemoteBaseDao {
	/**
	 * @Description 获取主页工具列表接口API
	 */
	public HttpResult getRomToolsList(String page,String pagesize) 
			throws TimeoutException, NetworkException {
		Map<String, String> romParams = new HashMap<String, String>();
		romParams.put("page", page);
		romParams.put("pagesize", pagesize);
		return executeHttpGet("http://api.example/client/json/hometoollist.aspx", romParams);
	}
}
