/*
 * On success, GroupApi.getGroupNotices replaces a missing noticelist with an empty list.
 */
package com.solrano.message.lexunframemessageback.bean;

import java.util.List;

/**
 * 群通知接口的回应：一页通知（noticelist）。
 */
public class GroupNoticeJsonBean extends BaseJsonBean {
	public List<GroupNotice> noticelist;
}
