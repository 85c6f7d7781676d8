/*
 * Backs a ROM detail screen with three calls: the ROM detail, a page of comments, and posting a
 * comment. Each follows the same steps: check connectivity through the held Activity, call
 * RemoteRomDetailDao, unwrap the HttpResult with preParseHttpResult, then parse the JSON with Gson
 * into RomDetail, TopicEntityList or BasePageBean. With no connection the request is skipped and
 * null is returned, so callers must treat null as either offline or an empty reply.
 */
package com.solrano.romload.information.lxtc.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.solrano.romload.information.framework.bean.BasePageBean;
import com.solrano.romload.information.framework.bean.RomDetail;
import com.solrano.romload.information.framework.bean.TopicEntityList;
import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.model.BaseModel;
import com.solrano.daquan.information.framework.util.PhoneStateUtil;
import com.solrano.romload.information.lxtc.dao.remote.RemoteRomDetailDao;

public class RomDetailModel extends BaseModel {
	/**
	 * Held only to pass as the context to PhoneStateUtil.hasInternet.
	 */
	private Activity mActivity;
	
	public RomDetailModel(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * @Description 获取当前模块所有数据

	 * 
	 * @throws NetworkException
	 * @throws TimeoutException
	 * @throws ServerException
	 */
	public RomDetail getRomListBean(String romid) throws TimeoutException,
			NetworkException, ServerException {
		// Kept at "" when offline so the empty check below returns null without parsing.
		String response = "";
		if(PhoneStateUtil.hasInternet(mActivity)){ // 有网络请求
			RemoteRomDetailDao sDao = new RemoteRomDetailDao();
			HttpResult httpResult = sDao.getRomDetail(romid);
			
			 // Logs the rom id and the raw result at verbose level under the tag "ceshi", before
			 // the result is unwrapped.
			 Log.v("ceshi", "RomDetailModel:"+romid+"---httpResult"+httpResult.toString());
			
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
		//解析请求的json数据
		RomDetail pageBean = null;
		// TextUtils.isEmpty covers both null and "", so neither reaches Gson.
		if(!TextUtils.isEmpty(response)){
			Gson gson = new Gson();
			pageBean = gson.fromJson(response, RomDetail.class);
		}
		return pageBean;
	}
	
	/**
	 * @Description 获取评论列表所有数据

	 * 
	 * @throws NetworkException
	 * @throws TimeoutException
	 * @throws ServerException
	 */
	public TopicEntityList getCommentListBean(String topicid,String p) throws TimeoutException,
			NetworkException, ServerException {
		String response = "";
		if(PhoneStateUtil.hasInternet(mActivity)){ // 有网络请求
			RemoteRomDetailDao sDao = new RemoteRomDetailDao();
			// topicid and p pass straight through; p is the comment page number as a string.
			HttpResult httpResult = sDao.getCommentList(topicid,p);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
		//解析请求的json数据
		TopicEntityList pageBean = null;
		if(!TextUtils.isEmpty(response)){
			Gson gson = new Gson();
			// The comment page maps onto TopicEntityList, not RomDetail, so this reply has its own
			// bean type.
			pageBean = gson.fromJson(response, TopicEntityList.class);
		}
		return pageBean;
	}
	/**
	 * @Description 添加评论

	 * 
	 * @throws NetworkException
	 * @throws TimeoutException
	 * @throws ServerException
	 */
	public BasePageBean getAddComment(String score,String content,String infoid,String parentid) throws TimeoutException,
			NetworkException, ServerException {
		String response = "";
		if(PhoneStateUtil.hasInternet(mActivity)){ // 有网络请求
			RemoteRomDetailDao sDao = new RemoteRomDetailDao();
			// Posting a comment goes through the same connectivity guard, so offline the comment
			// is not sent and null comes back.
			HttpResult httpResult = sDao.getAddComment(score,content,infoid,parentid);
			response = preParseHttpResult(httpResult);
		}
		System.out.println(response);
		//解析请求的json数据
		BasePageBean pageBean = null;
		if(!TextUtils.isEmpty(response)){
			Gson gson = new Gson();
			// The add-comment reply is parsed only as a BasePageBean; any further fields the
			// server sends are not mapped here.
			pageBean = gson.fromJson(response, BasePageBean.class);
		}
		return pageBean;
	}
}
