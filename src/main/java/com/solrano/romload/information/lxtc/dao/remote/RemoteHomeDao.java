/*
 * Sends one GET request for a module's listing with the module id under "forumid". The unparsed
 * HttpResult goes back to the caller; HomeModel reads it and handles the JSON.
 */
package com.solrano.romload.information.lxtc.dao.remote;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页功能模块接口类
 * 
 */
public class RemoteHomeDao extends RemoteBaseDao {

	/**
	 * @Description 按模块获取列表API

	 * @param forumid
	 *            模块id
	 */
	public HttpResult getLoadInfoView(String forumid) throws TimeoutException,
			NetworkException {

		Map<String, String> hmParams = new HashMap<String, String>();
		hmParams.put("forumid", forumid);
		return executeHttpGet("http://client.example/bbs_listbymodel.aspx?", hmParams);
	}

}
