/*
 * Wraps the group endpoints behind one pattern. HttpResult.request sends the call, a non-zero
 * errorType yields null, and EncodingUtil.decode plus JsonUtil.fromJson turn the body into a bean.
 * The list and fetch calls also treat a result other than 1 as null and swap a missing list for an
 * empty one. Successful changes are mirrored into GroupBeanStore or GroupUserDao under
 * UserInfo.userId. The package-private post and CARD_URL are shared with GroupService.
 * getGroupUsers and quitGroup are both static synchronized, so they run one at a time on the class
 * lock.
 */
package com.solrano.message.lexunframemessageback;

import android.content.Context;

import com.solrano.common.net.http.HttpResult;
import com.solrano.common.util.EncodingUtil;
import com.solrano.common.util.JsonUtil;
import com.solrano.common.util.StringEncoder;
import com.solrano.daquan.information.framework.util.MyApplication;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupListJsonBean;
import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.bean.GroupNotice;
import com.solrano.message.lexunframemessageback.bean.GroupNoticeJsonBean;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.lexunframemessageback.bean.GroupUserJsonBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;

import java.util.ArrayList;

/**
 * 群的 HTTP 接口（api.chat.example，登录帐号的 lxt）：热门群、按名称或群号搜群、自己所在的群。
 * 无网络、请求失败或服务器答 result 不为 1 时返回 null。
 */
public class GroupApi {
	/**
	 * Full endpoint URLs for the three list calls; all three go through list().
	 */
	static final String HOT_GROUPS_URL = "http://api.chat.example/cgroup/hotgroups.aspx";
	static final String SEARCH_GROUPS_URL = "http://api.chat.example/cgroup/searchgroups.aspx";
	static final String MY_GROUPS_URL = "http://api.chat.example/cgroup/mygroups.aspx";

	/** 热门群（人数多的在前）的第 page 页，每页 pageSize 个；type 为分类，0 全部 */
	public static GroupListJsonBean getHotGroups(int page, int pageSize, int type) {
		// Uses the application context, so this can be called without an Activity.
		return list(MyApplication.getAppContext(), HOT_GROUPS_URL,
				"p=" + page + "&pagesize=" + pageSize + "&type=" + type);
	}

	/** 名称含 key 或群号为 key 的群的第 page 页；key 为空时为全部的群 */
	public static GroupListJsonBean searchGroups(String key, int page, int pageSize) {
		// The key is passed through StringEncoder before being placed in the query string; page
		// and size are sent as plain numbers.
		return list(MyApplication.getAppContext(), SEARCH_GROUPS_URL,
				"key=" + StringEncoder.encode(key) + "&p=" + page + "&pagesize=" + pageSize);
	}

	/** 登录帐号所在的群 */
	public static GroupListJsonBean getMyGroups(Context context) {
		// No arguments at all; which groups come back is decided by what the request itself
		// carries, not by anything in args.
		return list(context, MY_GROUPS_URL, "");
	}

	/**
	 * Shared by the three list calls. It returns null on transport error, on an unparseable body
	 * or on result other than 1, and otherwise a bean whose grouplist is never null.
	 */
	private static GroupListJsonBean list(Context context, String url, String args) {
		HttpResult response = HttpResult.request(context, url, args);
		// A transport failure stops here, before the body is decoded.
		if (response.errorType != 0) {
			return null;
		}
		GroupListJsonBean bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), GroupListJsonBean.class);
		// A parsed answer that is not a success is reported the same way as a network failure, so
		// callers only check for null.
		if (bean == null || bean.result != 1) {
			return null;
		}
		// A successful answer without grouplist becomes an empty list, so callers can iterate
		// without a null check.
		if (bean.grouplist == null) {
			bean.grouplist = new ArrayList<GroupBean>();
		}
		return bean;
	}

	/**
	 * Base for the per-operation paths; post, getGroupUsers, getGroupNotices and GroupService
	 * append a page name such as "quitgroup.aspx".
	 */
	static final String CARD_URL = "http://api.chat.example/cgroup/";

	/** 群资料与成员（cgroup/groupusers.aspx）；取到后存入本地（自己在群中时记下这个群）；与 quitGroup 不同时进行 */
	public static synchronized GroupUserJsonBean getGroupUsers(int groupId, Context context) {
		HttpResult response = HttpResult.request(context, CARD_URL + "groupusers.aspx", "groupid=" + groupId);
		if (response.errorType != 0) {
			return null;
		}
		GroupUserJsonBean bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), GroupUserJsonBean.class);
		// group is required as well as result 1, because it is saved to the local store below.
		if (bean == null || bean.result != 1 || bean.group == null) {
			return null;
		}
		if (bean.userlist == null) {
			bean.userlist = new ArrayList<GroupUserBean>();
		}
		// Membership is decided from the returned list. If any entry's userid equals
		// UserInfo.userId the group is saved for this account; otherwise it is removed locally.
		// For example, a list of users 7 and 9 seen by user 9 saves the group, while user 5 would
		// have it removed.
		GroupBeanStore store = new GroupBeanStore(context);
		boolean member = false;
		for (GroupUserBean u : bean.userlist) {
			member |= u.userid == UserInfo.userId;
		}
		if (member) {
			store.save(UserInfo.userId, bean.group);
		} else {
			store.remove(UserInfo.userId, groupId);
		}
		// The member list is stored for groupId whether or not the current user is in it.
		new GroupUserDao(context).saveGroupUsers(groupId, bean.userlist);
		return bean;
	}

	/** 同 getGroupUsers */
	public static GroupUserJsonBean fetchGroupUsers(int groupId, Context context) {
		// Delegates, so it takes the same class lock as getGroupUsers.
		return getGroupUsers(groupId, context);
	}

	/** 申请加入群 groupId，msg 为申请的话（允许任何人加入的群即时加入） */
	public static BaseJsonBean applyJoinGroup(int groupId, String msg) {
		// Only the raw response is returned; nothing is stored locally for a join request.
		return post(MyApplication.getAppContext(), "applyjoin.aspx",
				"groupid=" + groupId + "&msg=" + StringEncoder.encode(msg));
	}

	/** 退出群 groupId；成功时本地不再记它（退群前取到的群资料不会在这之后再存入） */
	public static synchronized BaseJsonBean quitGroup(int groupId, Context context) {
		// Holding the class lock means a getGroupUsers already running finishes its save first,
		// and this removal then wins.
		BaseJsonBean bean = post(context, "quitgroup.aspx", "groupid=" + groupId);
		// A null bean or a result other than 1 leaves the local store untouched.
		if (bean != null && bean.result == 1) {
			new GroupBeanStore(context).remove(UserInfo.userId, groupId);
		}
		return bean;
	}

	/** 群主解散群 groupId；成功时本地不再记它 */
	public static BaseJsonBean exitGroup(int groupId, Context context) {
		// Same shape as quitGroup with a different page: the local record is dropped only on
		// result 1.
		BaseJsonBean bean = post(context, "delgroup.aspx", "groupid=" + groupId);
		if (bean != null && bean.result == 1) {
			new GroupBeanStore(context).remove(UserInfo.userId, groupId);
		}
		return bean;
	}

	/** 自己在群 groupId 中的消息提示（0 提示、1 只显示数目、2 屏蔽）；成功时存入本地 */
	public static BaseJsonBean setMessageSetting(int groupId, int recSetting, Context context) {
		// On success the current user's rec_setting for this group is written through
		// GroupUserDao; the server answer is returned either way.
		BaseJsonBean bean = post(context, "recsetting.aspx", "groupid=" + groupId + "&rec_setting=" + recSetting);
		if (bean != null && bean.result == 1) {
			new GroupUserDao(context).setRecSetting(groupId, UserInfo.userId, recSetting);
		}
		return bean;
	}

	/** 群的加入权限（0 任何人、1 需验证、2 不允许）；成功时存入本地 */
	public static BaseJsonBean setGroupPermission(int groupId, int enterType, Context context) {
		// The request goes out first. The stored group is read afterwards, and the local copy is
		// changed only if the call succeeded and the group is already stored; an unstored group is
		// not added here.
		BaseJsonBean bean = post(context, "entertype.aspx", "groupid=" + groupId + "&entertype=" + enterType);
		GroupBeanStore store = new GroupBeanStore(context);
		GroupBean group = store.getGroup(groupId);
		if (bean != null && bean.result == 1 && group != null) {
			group.entertype = enterType;
			store.save(UserInfo.userId, group);
		}
		return bean;
	}

	/** 清除群 groupId 的退群通知（群主），待处理的申请留下 */
	public static BaseJsonBean submitGroupNotice(int groupId) {
		// Returns the raw answer; callers must check both null and result.
		return post(MyApplication.getAppContext(), "submitnotice.aspx", "groupid=" + groupId);
	}

	/** 群 groupId 的通知（新的在前）第 page 页；失败时为 null */
	public static GroupNoticeJsonBean getGroupNotices(int groupId, int page, int pageSize, Context context) {
		// Same flow as list(): null on transport error, a bad body or result not 1.
		HttpResult response = HttpResult.request(context, CARD_URL + "notices.aspx",
				"groupid=" + groupId + "&p=" + page + "&pagesize=" + pageSize);
		if (response.errorType != 0) {
			return null;
		}
		GroupNoticeJsonBean bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), GroupNoticeJsonBean.class);
		if (bean == null || bean.result != 1) {
			return null;
		}
		// A missing noticelist becomes an empty list, so a successful empty page can still be
		// iterated.
		if (bean.noticelist == null) {
			bean.noticelist = new ArrayList<GroupNotice>();
		}
		return bean;
	}

	/** 一个群操作的回应；请求失败时为 null */
	static BaseJsonBean post(Context context, String path, String args) {
		// Unlike list(), this does not check result; a parsed failure is returned as is, so every
		// caller tests result == 1 itself.
		HttpResult response = HttpResult.request(context, CARD_URL + path, args);
		if (response.errorType != 0) {
			return null;
		}
		return JsonUtil.fromJson(EncodingUtil.decode(response.body), BaseJsonBean.class);
	}
}
