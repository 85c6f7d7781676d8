/*
 * Calls the server's blacklist endpoints through HttpResult.request and turns each answer into a
 * page bean the screens can show. A network failure keeps HttpResult's errorType and message, and
 * a body that yields nothing becomes errortype 101 with a fixed tip. A successful add also writes
 * the added ids through BlackListStore, and addBlack only repackages that result.
 */
package com.solrano.message.friendlib.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solrano.common.net.http.HttpResult;
import com.solrano.common.util.EncodingUtil;
import com.solrano.common.util.JsonUtil;
import com.solrano.common.util.StringEncoder;
import com.solrano.message.friendlib.bean.FriendBlackBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.BlackListStore;
import com.solrano.message.friendlib.pagebean.BasePageBean;
import com.solrano.message.friendlib.pagebean.BlackListPageBean;
import com.solrano.message.friendlib.pagebean.BlackPageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单的 HTTP 接口（api.chat.example/cfriend，登录帐号由 lxt 给出）。
 */
public class BlacklistApi {
	static final String ADD_BLACK_URL = "http://api.chat.example/cfriend/addblack.aspx";
	static final String BLACK_LIST_URL = "http://api.chat.example/cfriend/blacklist.aspx";

	private final Context context;

	public BlacklistApi(Context context) {
		this.context = context;
	}

	/**
	 * 把 id（多个以逗号分隔）加入 userId 的黑名单。成功（errortype 0）时也存入本地黑名单（BlackListStore）；
	 * 网络错误或答不上时 errortype 大于 0，msg 为要显示的提示。
	 */
	public BasePageBean addToBlacklist(int userId, String id) {
		// The encoded id string is the whole body; userId is not sent and only fills the local
		// rows.
		HttpResult response = HttpResult.request(context, ADD_BLACK_URL, "ids=" + StringEncoder.encode(id));
		BasePageBean bean = null;
		if (response.errorType == 0) {
			bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), BasePageBean.class);
		}
		if (bean == null) {
			bean = new BasePageBean();
			// For example, errorType 3 keeps 3 and the network message, while errorType 0 with a
			// body that gives no bean becomes 101 and the fixed failure tip.
			bean.errortype = response.errorType > 0 ? response.errorType : 101;
			bean.msg = response.errorType > 0 ? response.message : "加入黑名单失败！";
			return bean;
		}
		if (bean.errortype == 0) {
			List<UserBean> users = new ArrayList<UserBean>();
			// The id "12, x,15" stores 12 and 15 for userId and skips x. An empty id yields no
			// rows, and saveAll still runs with an empty list.
			for (String one : id.split(",")) {
				try {
					UserBean user = new UserBean();
					user.userid = userId;
					user.friuserid = Integer.parseInt(one.trim());
					users.add(user);
				} catch (NumberFormatException e) {
					// 不是 id 的段不存
				}
			}
			new BlackListStore(context).saveAll(users);
		}
		return bean;
	}

	/** 把 ids（多个以逗号分隔）加入 userId 的黑名单（addToBlacklist），回应为 BlackPageBean。 */
	public BlackPageBean addBlack(int userId, String ids) {
		BasePageBean bean = addToBlacklist(userId, ids);
		BlackPageBean page = new BlackPageBean();
		page.errortype = bean.errortype;
		page.msg = bean.msg;
		return page;
	}

	/**
	 * userId 的黑名单（第一页，至多 200 个）：alist 为 FriendBlackBean（带解除时用的 itemno）；网络错误或
	 * 读不出时 errortype 大于 0。
	 */
	public BlackListPageBean getBlackList(int userId) {
		// Always asks for page 1 with up to 200 rows; total still reports the server's full count.
		HttpResult response = HttpResult.request(context, BLACK_LIST_URL, "p=1&pagesize=200&total=0");
		BlackListPageBean page = new BlackListPageBean();
		if (response.errorType > 0) {
			page.errortype = response.errorType;
			page.msg = response.message;
			return page;
		}
		try {
			JsonObject json = JsonParser.parseString(EncodingUtil.decode(response.body)).getAsJsonObject();
			// A missing errortype, a body that is not a JSON object, or a row Gson cannot read
			// throws a RuntimeException, which becomes errortype 101 below.
			page.errortype = json.get("errortype").getAsInt();
			page.msg = json.has("msg") ? json.get("msg").getAsString() : "";
			page.total = json.has("total") ? json.get("total").getAsInt() : 0;
			page.alist = new ArrayList<UserBean>();
			if (json.has("alist")) {
				for (JsonElement row : json.getAsJsonArray("alist")) {
					// Each row becomes a FriendBlackBean, so the itemno needed for removal comes
					// with it.
					page.alist.add(new Gson().fromJson(row, FriendBlackBean.class));
				}
			}
		} catch (RuntimeException e) {
			page.errortype = 101;
			page.msg = "获取黑名单失败！";
		}
		return page;
	}
}
