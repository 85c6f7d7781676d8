/*
 * Issues GET requests to the picture list endpoint in two ways. getLoadInfoMsgList goes through a
 * new HttpGetUtil, and the models read a bitmap from its result. getLoadInfoView uses the
 * inherited executeHttpGet with paging, order and size parameters. getAdapterInfo sends a bare GET
 * to the device adaptation endpoint.
 */
package com.solrano.wallpaper.information.lxtc.setting.dao;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpGetUtil;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;

import java.io.IOException;
import java.util.HashMap;

public class RemotePicListDao extends RemoteBaseDao {

	public HttpResult getLoadInfoMsgList(String p,String pagesize,String typeid,String classid) throws TimeoutException, NetworkException, OutOfMemoryError, IOException{
		String url = "http://client.picserver.example/launcher/PicList.aspx";
				
		HashMap<String, String> hmParams = new HashMap<String, String>();
		hmParams.put("p", p);
		hmParams.put("pagesize", pagesize);
		hmParams.put("typeid", typeid);
		hmParams.put("classid", classid);
		// Bypasses the inherited executeHttpGet, which is why this method also declares
		// OutOfMemoryError and IOException.
		return new HttpGetUtil().executeRequest(url, hmParams);
	}
	/**
	 * 图片列表接口
	 * @return
	 * @throws TimeoutException
	 * @throws NetworkException
	 */
	public HttpResult getLoadInfoView(String p,String pagesize,String typeid,String classid,String orderid,String w,String h) throws TimeoutException, NetworkException{
		HashMap<String, String> hmParams = new HashMap<String, String>();
		hmParams.put("p",p);
		hmParams.put("pagesize",pagesize);
		hmParams.put("typeid",typeid);
		hmParams.put("classid",classid);
		// The parameter names differ from the argument names: orderid is sent as order, and w and
		// h as width and height.
		hmParams.put("order",orderid);
		hmParams.put("width", w);
		hmParams.put("height", h);

		return executeHttpGet("http://client.picserver.example/launcher/PicList.aspx", hmParams);
	}
	/**
	 * 联网获取适配信息
	 * @return
	 * @throws TimeoutException
	 * @throws NetworkException
	 */
	public HttpResult getAdapterInfo() throws TimeoutException, NetworkException {
		String url= "http://phone.picserver.example/phone/phone/phone.aspx";
		return executeHttpGet(url);
	}
	
}
