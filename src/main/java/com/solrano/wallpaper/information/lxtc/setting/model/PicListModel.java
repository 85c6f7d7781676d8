/*
 * Data layer behind PicListController. It fetches paged picture lists parsed with Gson, fetches
 * network bitmaps through the list DAO, checks whether a list response is valid, and decodes a
 * locally downloaded image. getPicListViewTT and getBitmapToLoad consult
 * PhoneStateUtil.hasInternet before any request; getPicListView requests without that check.
 */
package com.solrano.wallpaper.information.lxtc.setting.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.model.BaseModel;
import com.solrano.daquan.information.framework.util.FileUtils;
import com.solrano.daquan.information.framework.util.MyApplication;
import com.solrano.daquan.information.framework.util.PhoneStateUtil;
import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.dao.RemotePicListDao;
import com.solrano.wallpaper.information.lxtc.setting.pagebean.PicListPageBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PicListModel extends BaseModel {
	private Activity act;
	
	public PicListModel(Activity act) {
		this.act = act;
	}
	/**
	 * 分页加载数据
	 * @param p
	 * @param pagesize
	 * @param typeid
	 * @param classid
	 * @param orderid
	 * @param w
	 * @param h
	 * @return
	 * @throws TimeoutException
	 * @throws NetworkException
	 * @throws ServerException
	 */
	public PicListPageBean getPicListViewTT(String p,String pagesize,String typeid,String classid,String orderid,String w,String h) throws TimeoutException, NetworkException, ServerException {
		// An empty string covers both the offline case and an empty reply, so both reach the same
		// exception.
		String response="";
		if (PhoneStateUtil.hasInternet(act)) {
			HttpResult httpResult = new RemotePicListDao().getLoadInfoView(p,pagesize,typeid,classid,orderid,w,h);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
	    if (TextUtils.isEmpty(response)) {
	      // Thrown with an empty code and the localized empty-data message.
	      throw new ServerException("", MyApplication.getApp().getString(R.string.comm_load_data_empty));
	    }
	    
	    // Maps the JSON onto PicListPageBean by field name; malformed JSON makes fromJson throw.
	    PicListPageBean pic = new Gson().fromJson(response, PicListPageBean.class); 
	    
		return pic;
		
	}
	public Bitmap getBitmapToLoad(String p,String pagesize,String typeid,String classid) throws TimeoutException, NetworkException, ServerException, OutOfMemoryError, IOException{
		// Stays null when offline; otherwise it is the bitmap carried by the HttpGetUtil result.
		Bitmap response = null;
		if (PhoneStateUtil.hasInternet(act)){
			response = new RemotePicListDao().getLoadInfoMsgList(p,pagesize,typeid,classid).getBitresponse();
		}
		return response;
	}
	/**
	 * 
	 * getPicListView:请求列表数据，返回结果是否有效
	 * @param p
	 * @param pagesize
	 * @param typeid
	 * @param classid
	 * @param orid
	 * @param w
	 * @param h
	 * @return
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public Boolean getPicListView(String p,String pagesize,String typeid,String classid,String orid,String w,String h) throws TimeoutException, ServerException, NetworkException {
		// There is no connectivity check here, so a missing network surfaces as one of the
		// declared exceptions.
		HttpResult httpResult = new RemotePicListDao().getLoadInfoView(p,pagesize,typeid,classid,orid,w,h);
		String response = preParseHttpResult(httpResult);


		try {
			preParseResponse(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// Returns true only when preParseResponse yields a non-null object; a null result or a
			// JSONException falls through to false.
			JSONObject data = preParseResponse(response);
			if (data != null){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
			    
	}
	/**
	 * 
	 * @Title: getBitmapBylocal
	 * @Description: 从本地获取数据：
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapBylocal(String url) {
		// Decodes the file at FileUtils.getDownImagePath(url, 1); BitmapFactory.decodeFile returns
		// null when the file is absent or cannot be decoded.
		Bitmap bitmap=BitmapFactory.decodeFile(FileUtils.getDownImagePath(
				url, 1));
		return bitmap;		
	}

}
