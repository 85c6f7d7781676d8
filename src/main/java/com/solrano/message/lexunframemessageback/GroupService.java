/*
 * Group owner operations built on GroupApi.post and GroupApi.CARD_URL. Icon, name and notice edits
 * all go through modify, which sends one field to modifygroup.aspx and, on success, patches the
 * matching GroupBean in GroupBeanStore. createGroup stores a minimal new GroupBean, and
 * deleteGroupMembers removes the members from GroupUserDao. processNotice and inviteGroupUser only
 * return the server answer.
 */
package com.solrano.message.lexunframemessageback;

import android.content.Context;

import com.solrano.common.net.http.HttpResult;
import com.solrano.common.user.UserInfo;
import com.solrano.common.util.EncodingUtil;
import com.solrano.common.util.JsonUtil;
import com.solrano.common.util.StringEncoder;
import com.solrano.daquan.information.framework.util.MyApplication;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupCreateJsonBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;

/**
 * 群主的群操作（api.chat.example/cgroup/）：处理入群申请、改群头像、群名与群公告；成功的修改存入本地。
 * 请求失败时返回 null。
 */
public class GroupService {

	/** 处理群 groupId 的申请 rid：action 1 同意，2 拒绝 */
	public static BaseJsonBean processNotice(int groupId, int rid, int action) {
		// Sent under the application context; no local state changes, so callers refresh the
		// notice list themselves.
		return GroupApi.post(MyApplication.getAppContext(), "processnotice.aspx",
				"groupid=" + groupId + "&rid=" + rid + "&action=" + action);
	}

	/** 群头像改为上传所得的 prevpath */
	public static BaseJsonBean updateGroupIcon(int groupId, String prevpath, Context context) {
		// field names are the query keys sent to modifygroup.aspx and also pick the GroupBean
		// field in modify.
		return modify(context, groupId, "groupicon", prevpath);
	}

	/** 改群名 */
	public static BaseJsonBean updateGroupName(int groupId, String name, Context context) {
		return modify(context, groupId, "groupname", name);
	}

	/** 改群公告 */
	public static BaseJsonBean updateGroupNotice(int groupId, String notice, Context context) {
		return modify(context, groupId, "notice", notice);
	}

	/**
	 * Sends "groupid=..&field=value" with the value encoded, and returns the raw answer. The local
	 * copy changes only when the call succeeded and the group is already in GroupBeanStore.
	 */
	private static BaseJsonBean modify(Context context, int groupId, String field, String value) {
		BaseJsonBean bean = GroupApi.post(context, "modifygroup.aspx",
				"groupid=" + groupId + "&" + field + "=" + StringEncoder.encode(value));
		GroupBeanStore store = new GroupBeanStore(context);
		GroupBean group = store.getGroup(groupId);
		if (bean != null && bean.result == 1 && group != null) {
			// Any field other than "groupicon" or "groupname" is written to notice, so a new field
			// name passed here would land in notice.
			if ("groupicon".equals(field)) {
				group.groupicon = value;
			} else if ("groupname".equals(field)) {
				group.groupname = value;
			} else {
				group.notice = value;
			}
			store.save(UserInfo.userId, group);
		}
		return bean;
	}

	/** 建群 name，成员为 memberIds（逗号分隔的用户号）；成功时新群存入本地。请求失败时返回 null */
	public static GroupCreateJsonBean createGroup(String name, String memberIds) {
		// Both name and the comma-separated id list are encoded before being placed in the query.
		Context context = MyApplication.getAppContext();
		HttpResult response = HttpResult.request(context, GroupApi.CARD_URL + "creategroup.aspx",
				"groupname=" + StringEncoder.encode(name) + "&userids=" + StringEncoder.encode(memberIds));
		if (response.errorType != 0) {
			return null;
		}
		GroupCreateJsonBean bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), GroupCreateJsonBean.class);
		// The local record holds only the new groupid, the name and the current user as owner.
		// Other fields keep Java defaults, so entertype is 0 and groupicon is null until a later
		// getGroupUsers fetch saves the server's copy.
		if (bean != null && bean.result == 1) {
			GroupBean group = new GroupBean();
			group.groupid = bean.groupid;
			group.groupname = name;
			group.userid = UserInfo.userId;
			new GroupBeanStore(context).save(UserInfo.userId, group);
		}
		return bean;
	}

	/** 群主从群 groupId 删去成员 userIds（逗号分隔的用户号）；成功时本地也删去。请求失败时返回 null */
	public static BaseJsonBean deleteGroupMembers(int groupId, String userIds, Context context) {
		BaseJsonBean bean = GroupApi.post(context, "delmembers.aspx",
				"groupid=" + groupId + "&userids=" + StringEncoder.encode(userIds));
		if (bean != null && bean.result == 1) {
			GroupUserDao dao = new GroupUserDao(context);
			// Only done after the server accepts the deletion. Entries are trimmed and blanks
			// skipped, so "12, 34," removes 12 and 34; a non-numeric entry throws
			// NumberFormatException from parseInt.
			for (String id : userIds.split(",")) {
				if (id.trim().length() > 0) {
					dao.removeGroupUser(groupId, Integer.parseInt(id.trim()));
				}
			}
		}
		return bean;
	}

	/** 邀请用户 userId 加入群（content 为邀请的话）；受邀者即成为群成员 */
	public static BaseJsonBean inviteGroupUser(int groupId, int userId, String content, Context context) {
		// No local change is made; the invitee is not added to GroupUserDao here.
		return GroupApi.post(context, "invite.aspx", "groupid=" + groupId + "&userid=" + userId
				+ "&content=" + StringEncoder.encode(content));
	}
}
