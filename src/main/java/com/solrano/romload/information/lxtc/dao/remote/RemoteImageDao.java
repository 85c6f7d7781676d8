/*
 * Fetches an image by its full URL through the inherited executeHttpGetBitmap, with no extra
 * parameters. OutOfMemoryError appears in the throws clause, but as an Error it needs no catch.
 */
package com.solrano.romload.information.lxtc.dao.remote;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;

import java.io.IOException;

/**
 * 图片模块接口类
 * 
 */
public class RemoteImageDao extends RemoteBaseDao {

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

}
