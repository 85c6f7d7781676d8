/*
 * Sets the device wallpaper from an image file already stored locally, and also offers the same
 * paged list request as PicListModel. setWallPaper reads only localpath: the file is streamed into
 * the system WallpaperManager, and the boolean reports whether that finished. getPicListViewTT
 * checks connectivity, pre-parses the HTTP result and maps the JSON onto PicListPageBean.
 */
package com.solrano.wallpaper.information.lxtc.setting.model;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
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
import com.solrano.wallpaper.information.lxtc.setting.dao.RemotePicListDao;
import com.solrano.wallpaper.information.lxtc.setting.pagebean.PicListPageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PicDetailModel extends BaseModel {
	private Activity act;
	
	public PicDetailModel(Activity act) {
		this.act = act;
	}
	/**
	 * 设置壁纸
	 * @param activity
	 * @param url
	 * @param localpath
	 * @return
	 */
	@SuppressWarnings("resource")
	public boolean setWallPaper(Activity activity, final String url,final String localpath) {
		// Stays false when localpath is empty, the file does not exist, or any step throws.
		boolean result = false;
		FileInputStream fis = null;
		try {
			if (!TextUtils.isEmpty(localpath) && new File(localpath).exists()){
				File file = new File(localpath);
				WallpaperManager wm=(WallpaperManager) activity  .getSystemService(Context.WALLPAPER_SERVICE);
				fis = new FileInputStream(file);
					// setStream hands the file's bytes to the system wallpaper service.
					wm.setStream(fis);
					fis.close();
				result = true;
			}
			
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} catch (OutOfMemoryError e){
			result = false;
			e.printStackTrace();
		}  finally {
			// Closes the stream on paths where setStream threw before the explicit close.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
       return result;
	}
	/**
	 * 分页加载数据
	 * @param p 页号
	 * @param pagesize 每页条数
	 * @param typeid 分类ID
	 * @param classid 分组ID
	 * @param orderid 图片 分类排序
	 * @param w
	 * @param h
	 * @return
	 * @throws TimeoutException
	 * @throws NetworkException
	 * @throws ServerException
	 */
	public PicListPageBean getPicListViewTT(String p,String pagesize,String typeid,String classid,String orderid,String w,String h) throws TimeoutException, NetworkException, ServerException {
		// Starts empty so that being offline and receiving an empty reply both raise the
		// ServerException below.
		String response="";
		if (PhoneStateUtil.hasInternet(act)) {
			HttpResult httpResult = new RemotePicListDao().getLoadInfoView(p,pagesize,typeid,classid,orderid,w,h);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
	    if (TextUtils.isEmpty(response)) {
	      throw new ServerException("", MyApplication.getApp().getString(R.string.comm_load_data_empty));
	    }
	    
	    // A non-JSON reply makes Gson throw instead of returning a bean.
	    PicListPageBean pic = new Gson().fromJson(response, PicListPageBean.class); 
	    
		return pic;
		
	}

}
