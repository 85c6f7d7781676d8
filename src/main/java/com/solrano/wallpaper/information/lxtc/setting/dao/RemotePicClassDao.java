/*
 * Builds HTTP GET requests for the picture category service through RemoteBaseDao.executeHttpGet,
 * mapping each method argument onto a named query parameter.
 */
package com.solrano.wallpaper.information.lxtc.setting.dao;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;

import java.io.IOException;
import java.util.HashMap;

public class RemotePicClassDao extends RemoteBaseDao {

	public HttpResult getLoadInfoMsgList() throws TimeoutException,
			NetworkException, OutOfMemoryError, IOException {
		return null;

	}

	/**
	 * 分类接口
	 * 
	 * @return
	 * @throws TimeoutException
	 * @throws NetworkException
	 */
	public HttpResult getLoadInfoView(String p,String pagesize,String typeid,String w,String h)
			throws TimeoutException, NetworkException {
		// w and h are sent under the names width and height; being a HashMap, the map gives no
		// fixed parameter order.
		HashMap<String, String> hmParams = new HashMap<String, String>();
		hmParams.put("p",p);
		hmParams.put("pagesize",pagesize);
		hmParams.put("typeid",typeid);
		hmParams.put("width",w);
		hmParams.put("height",h);

		return executeHttpGet("http://client.picserver.example/launcher/PicClass.aspx", hmParams);
	}

	/**
	 * 联网获取适配信息
	 * 
	 * @return
	 * @throws TimeoutException
	 * @throws NetworkException
	 */
	public HttpResult getAdapterInfo() throws TimeoutException,
			NetworkException {
		// The device adaptation request carries no query parameters.
		String url = "http://phone.picserver.example/phone/phone/phone.aspx";
		return executeHttpGet(url);
	}

}
