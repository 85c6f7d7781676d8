/*
 * Downloads a bitmap by URL through RemoteImageDao and converts the HttpResult with the inherited
 * preParseHttpResultBit. A non-null bitmap is then stored in the ImageLruCache singleton, keyed by
 * the same URL string. The cache is written here, not read, so each call makes a request.
 */
package com.solrano.romload.information.lxtc.model;

import android.graphics.Bitmap;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.daquan.information.framework.model.BaseModel;
import com.solrano.romload.information.lxtc.dao.remote.RemoteImageDao;

import java.io.IOException;

/**
 * 图片模块逻辑层
 * 
 */
public class ImageModel extends BaseModel{
	public static final int IMAGE_BIT = 1;
	
	public Bitmap getBitmapToLoad(String imageUrl) throws TimeoutException, NetworkException, ServerException, OutOfMemoryError, IOException{
		ImageLruCache imageLoader = ImageLruCache.getInstance();
		RemoteImageDao sDao = new RemoteImageDao();
		HttpResult httpResult = sDao.getLoadInfoMsgList(imageUrl);
		Bitmap response = preParseHttpResultBit(httpResult);
		
		// A null bitmap is neither cached nor replaced; the null goes back to the caller.
		if(response != null) {
			imageLoader.addBitmapToMemoryCache(imageUrl, response);
		}

		return response;
	}

	
}
