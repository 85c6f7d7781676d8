/*
 * Wraps three GET requests behind a ROM detail screen: the detail by ROM id, a page of comments
 * for a topic, and adding a comment. Each call builds a fresh parameter map and returns the
 * HttpResult unparsed. RomDetailModel calls all three methods and parses the replies.
 */
package com.solrano.romload.information.lxtc.dao.remote;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteBaseDao;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

public class RemoteRomDetailDao extends RemoteBaseDao {
	/**
	 * @Description 获取ROM详情接口API

	 * @param romid
	 *            ROM id
	 */
	public HttpResult getRomDetail(String romid) 
			throws TimeoutException, NetworkException {
		Map<String, String> romParams = new HashMap<String, String>();
		romParams.put("romid", romid);
		return executeHttpGet("http://api.example/client/json/romdetail.aspx", romParams);
	}
	
	/**
	 * @Description 获取评论列表接口API

	 * @param topicid
	 *            话题id
	 * @param p
	 *            页码
	 */
	public HttpResult getCommentList(String topicid,String p) 
			throws TimeoutException, NetworkException {
		Map<String, String> romParams = new HashMap<String, String>();
		romParams.put("topicid", topicid);
		// The page number is passed as a string, as given, under the short key "p".
		romParams.put("p", p);
		return executeHttpGet("http://api.example/client/json/CommentList.aspx", romParams);
	}
	/**
	 * @Description 添加评论接口API
	 */
	public HttpResult getAddComment(String score,String content,String infoid,String parentid)
			throws TimeoutException, NetworkException {
		// Adding a comment goes through the same executeHttpGet path as the reads, so the comment
		// text travels in the parameter map like any other field.
		Map<String, String> romParams = new HashMap<String, String>();
		romParams.put("score", score); //分数
		romParams.put("content", content);//评论文字
		romParams.put("infoid", infoid);//话题id
		romParams.put("parentid", parentid); //父评论
		return executeHttpGet("http://api.example/client/json/AddComment.aspx", romParams);
	}
}
