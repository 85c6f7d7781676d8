/*
 * Offers two requests: an image download by full URL, the same call RemoteImageDao makes, and a
 * paged ROM list filtered by seven string values. Both return the HttpResult unparsed, and
 * RomListModel turns the list reply into a RomList.
 */
package com.solrano.romload.information.lxtc.dao.remote;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * ROM列表模块接口类
 * 
 */
public class RemoteRomListDao extends RemoteBaseDao {

	/**
	 * @Description 获取图片接口API
	 * 
	 * @throws TimeoutException
	 * @throws NetworkException
	 * @throws IOException 
	 */
	public HttpResult getLoadInfoMsgList(String imageUrl)
			throws TimeoutException, NetworkException, OutOfMemoryError, IOException {
		return executeHttpGetBitmap(imageUrl);
	}
	
	/**
	 * @Description 获取ROM列表接口API
	 */
	public HttpResult getRomList(String pid,String classid,String sysid,String sort,String p,String pagesize,String fromurl) 
			throws TimeoutException, NetworkException {
		// HashMap accepts null values, so each of the seven arguments is put in the map as given,
		// null included.
		Map<String, String> romParams = new HashMap<String, String>();
		romParams.put("pid", pid);//手机型号
		romParams.put("classid", classid);//机型系统分类ID
		romParams.put("sysid", sysid);//系统编号
		romParams.put("sort", sort);//排序
		romParams.put("p", p);// 当前页
		romParams.put("pagesize", pagesize);//请求记录数
		romParams.put("fromurl", fromurl); //来源终端
		return executeHttpGet("http://api.example/client/json/romlist.aspx", romParams);
	}
}
