/*
 * After a successful parse, GroupApi.list replaces a missing grouplist with an empty list.
 */
package com.solrano.message.lexunframemessageback.bean;

import java.util.List;

/**
 * 群列表接口的回应：result/msg 与一页群（grouplist）。
 */
public class GroupListJsonBean extends BaseJsonBean {
	public List<GroupBean> grouplist;
}
