/*
 * Requests a module's listing through RemoteHomeDao, unwraps it with preParseHttpResult, and reads
 * the JSON body from preParseResponse. Unlike the other models, it makes no connectivity check
 * first. From the body it reads the int "errortype" inside the nested "errortype" object, then
 * stores "servertime" as the session id through Session.setJsessionId. It returns true only when
 * the body is non-null and those reads succeed, and false otherwise.
 */
package com.solrano.romload.information.lxtc.model;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.romload.information.framework.exception.TimeoutException;
import com.solrano.romload.information.framework.http.HttpResult;
import com.solrano.romload.information.framework.model.BaseModel;
import com.solrano.romload.information.framework.model.MapEntity;
import com.solrano.romload.information.lxtc.dao.remote.RemoteHomeDao;
import com.solrano.romload.information.lxtc.util.Session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页模块逻辑层
 * 
 */
public class HomeModel extends BaseModel {

	public static final int IMAGE_BIT = 1;
	/**
	 * Used as the key under which the error type is stored in the MapEntity.
	 */
	public static final int FORUMID = 2;

	/**
	 * 
	 * @Description 按模块获取主页数据

	 * 
	 * @param forumid
	 *            模块id
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */

	public Boolean getHomeView(String forumid) throws TimeoutException,
			ServerException, NetworkException {
		RemoteHomeDao sDao = new RemoteHomeDao();
		HttpResult httpResult = sDao.getLoadInfoView(forumid);

		String response = preParseHttpResult(httpResult);
		try {
			preParseResponse(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONObject body = preParseResponse(response);
			if (body != null) {
				// getJSONObject and getInt throw JSONException when the key is missing or the
				// wrong type; the catch below then leads to a false return.
				JSONObject securityJson = body.getJSONObject("errortype");
				MapEntity mapEntity = new MapEntity();
				mapEntity.setValue(FORUMID,
						securityJson.getInt("errortype"));
				// optString does not throw on a missing key, so a reply without "servertime" still
				// reaches the true return.
				Session.setJsessionId(body.optString("servertime"));
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

}
