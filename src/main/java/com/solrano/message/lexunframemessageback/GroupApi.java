package com.solrano.message.lexunframemessageback;

import android.content.Context;

import com.solrano.common.net.http.HttpResult;
import com.solrano.common.util.EncodingUtil;
import com.solrano.common.util.JsonUtil;
import com.solrano.common.util.StringEncoder;
import com.solrano.daquan.information.framework.util.MyApplication;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupListJsonBean;

import java.util.ArrayList;

/**
 * 群的 HTTP 接口（api.chat.example，登录帐号的 lxt）：热门群、按名称或群号搜群、自己所在的群。
 * 无网络、请求失败或服务器答 result 不为 1 时返回 null。
 */
public class GroupApi {
	static final String HOT_GROUPS_URL = "http://api.chat.example/cgroup/hotgroups.aspx";
	static final String SEARCH_GROUPS_URL = "http://api.chat.example/cgroup/searchgroups.aspx";
	static final String MY_GROUPS_URL = "http://api.chat.example/cgroup/mygroups.aspx";

	/** 热门群（人数多的在前）的第 page 页，每页 pageSize 个；type 为分类，0 全部 */
	public static GroupListJsonBean getHotGroups(int page, int pageSize, int type) {
		return list(MyApplication.getAppContext(), HOT_GROUPS_URL,
				"p=" + page + "&pagesize=" + pageSize + "&type=" + type);
	}

	/** 名称含 key 或群号为 key 的群的第 page 页；key 为空时为全部的群 */
	public static GroupListJsonBean searchGroups(String key, int page, int pageSize) {
		return list(MyApplication.getAppContext(), SEARCH_GROUPS_URL,
				"key=" + StringEncoder.encode(key) + "&p=" + page + "&pagesize=" + pageSize);
	}

	/** 登录帐号所在的群 */
	public static GroupListJsonBean getMyGroups(Context context) {
		return list(context, MY_GROUPS_URL, "");
	}

	private static GroupListJsonBean list(Context context, String url, String args) {
		HttpResult response = HttpResult.request(context, url, args);
		if (response.errorType != 0) {
			return null;
		}
		GroupListJsonBean bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), GroupListJsonBean.class);
		if (bean == null || bean.result != 1) {
			return null;
		}
		if (bean.grouplist == null) {
			bean.grouplist = new ArrayList<GroupBean>();
		}
		return bean;
	}
}
