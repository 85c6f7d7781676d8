/*
 * Fetches picture category pages and list bitmaps for PicClassController. getPicClassViewTT
 * contacts the server only when PhoneStateUtil reports a connection. The raw result passes through
 * BaseModel.preParseHttpResult and is mapped by Gson onto PicClassPageBean. getBitmapToLoad uses
 * the list DAO's HttpGetUtil path and returns its bitmap, or null when offline.
 */
package com.solrano.wallpaper.information.lxtc.setting.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.model.BaseModel;
import com.solrano.daquan.information.framework.util.MyApplication;
import com.solrano.daquan.information.framework.util.PhoneStateUtil;
import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.dao.RemotePicClassDao;
import com.solrano.wallpaper.information.lxtc.setting.dao.RemotePicListDao;
import com.solrano.wallpaper.information.lxtc.setting.pagebean.PicClassPageBean;

import java.io.IOException;

public class PicClassModel extends BaseModel {

	private Activity act;
	
	public PicClassModel(Activity act) {
		this.act = act;
	}
	
	/**
	 * 
	 * @param p 页号
	 * @param pagesize 每页条数
	 * @param typeid 分类Id
	 * @param w width
	 * @param h height
	 * @return
	 * @throws TimeoutException
	 * @throws NetworkException
	 * @throws ServerException
	 */
	public PicClassPageBean getPicClassViewTT(String p,String pagesize,String typeid,String w,String h) throws TimeoutException, NetworkException, ServerException {
		// Starting empty makes "no connection" and "empty reply" end in the same exception below.
		String response="";
		if (PhoneStateUtil.hasInternet(act)) {
			HttpResult httpResult = new RemotePicClassDao().getLoadInfoView(p,pagesize,typeid,w,h);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
	    if (TextUtils.isEmpty(response)) {
	      // Thrown with an empty code and the localized empty-data message, so callers cannot tell
	      // offline from an empty server reply.
	      throw new ServerException("", MyApplication.getApp().getString(R.string.comm_load_data_empty));
	    }
	    
	    // Gson fills the bean's fields by matching JSON names; a reply that is not valid JSON
	    // makes fromJson throw.
	    PicClassPageBean pic = new Gson().fromJson(response, PicClassPageBean.class); 
	    
		return pic;
		
	}
	public Bitmap getBitmapToLoad(String p,String pagesize,String typeid,String classid) throws TimeoutException, NetworkException, ServerException, OutOfMemoryError, IOException{
		// Stays null when offline, and that null reaches the controller's callback as the result.
		Bitmap response = null;
		if (PhoneStateUtil.hasInternet(act)){
			response = new RemotePicListDao().getLoadInfoMsgList(p,pagesize,typeid,classid).getBitresponse();
		}
		return response;
	}
}
