/*
 * Turns an HttpResult into a usable value: a response string, a JSON object whose error field has
 * been checked, or a bitmap. An abnormal HTTP status throws NetworkException and a server-reported
 * error throws ServerException. getBitmapToLoad chains these steps: it fetches through
 * RemoteHomeDao, validates the result, and stores a non-null bitmap in the shared ImageLruCache
 * under its URL.
 */
package com.solrano.daquan.information.framework.model;

import android.graphics.Bitmap;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.daquan.information.framework.util.Loger;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteHomeDao;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {
	/**
	 * 提取HttpResult的返回对象response
	 * @param httpResult
	 * @return
	 * @throws NetworkException
	 */
	public String preParseHttpResult(HttpResult httpResult) throws NetworkException {
		
		if(!httpResult.isResponseNormal()) {
			//处理返回码，抛出NetworkException异常
			Loger.d("statusCode = " + httpResult.getStatusCode());
			throw new NetworkException(
					httpResult.getStatusCode());
		}
		
		return httpResult.getResponse();
	}
	/**
	 * 提取Web Server返回的Json对象
	 * @param response
	 * @return
	 * @throws JSONException
	 * @throws ServerException
	 */
	public JSONObject preParseResponse(String response) throws JSONException, ServerException {
		
		JSONObject obj = new JSONObject(response);
		// Success requires "errortype" to be the string "0"; a JSON number 0 does not equal that
		// string and also throws, and a missing field makes get throw JSONException.
		if(!obj.get("errortype").equals("0")) {
			throw new ServerException(obj.getString("errorCode"), obj.getString("errorMsg"));
		}
		return obj;
	}

    public Bitmap preParseHttpResultBit(HttpResult httpResult) throws NetworkException {

        if(!httpResult.isResponseNormal()) {
            //处理返回码，抛出NetworkException异常
            System.out.println("statusCode = " + httpResult.getStatusCode());
            throw new NetworkException(
                    httpResult.getStatusCode());
        }

        // The status code is checked again as text: anything but "200" throws ServerException with
        // the literal "null" as code and message.
        preParseResponseBit(httpResult.getBitresponse(),httpResult.getStatusCode());

        return httpResult.getBitresponse();
    }
    public Bitmap preParseResponseBit(Bitmap response,String res) throws  NetworkException, ServerException {

        if (!res.equals(String.valueOf(200))) {
            throw new ServerException(
                    "null", "null");
        }

        return response;
    }

    public Bitmap getBitmapToLoad(String url) throws  TimeoutException, NetworkException,OutOfMemoryError, IOException {

        ImageLruCache imageLoader = ImageLruCache.getInstance();
        long startTime = System.currentTimeMillis();
        HttpResult httpResult =new RemoteHomeDao().getLoadInfoMsgList(url);
        Bitmap jsonBit = preParseHttpResultBit(httpResult);

        if(jsonBit!=null){
            // Only non-null bitmaps are stored, keyed by the request URL.
            imageLoader.addBitmapToMemoryCache(url,jsonBit);
        }else{
            jsonBit=null;
        }
        return jsonBit;
    }
	
}
