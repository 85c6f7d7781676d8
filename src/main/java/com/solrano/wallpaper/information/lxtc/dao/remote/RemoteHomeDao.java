/*
 * Remote data access built on HTTP helpers inherited from RemoteBaseDao: one method passes its
 * string straight to the bitmap GET helper, and the other issues a plain GET to a fixed endpoint.
 */
package com.solrano.wallpaper.information.lxtc.dao.remote;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;

import java.io.IOException;

public class RemoteHomeDao extends RemoteBaseDao
{
	/**
	 * 获取图片
	 * 
	 * @param imgs
	 * @return
	 * @throws IOException
	 * @throws OutOfMemoryError
	 * @throws NetworkException
	 * @throws TimeoutException
	 */
	public HttpResult getLoadInfoMsgList(String imgs) throws TimeoutException, NetworkException, OutOfMemoryError, IOException
	{
		return executeHttpGetBitmap(imgs);
	}

	/**
	 * 获取首页数据
	 */
	public HttpResult getHomeDataMsg() throws TimeoutException, NetworkException
	{
		// Takes no parameters, so every call requests the same address.
		return executeHttpGet("http://api.example/phone/phone/phone.aspx");

	}

}
