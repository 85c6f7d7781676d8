/*
 * GroupApi.getGroupUsers rejects a response without group and fills in a missing userlist.
 */
package com.solrano.message.lexunframemessageback.bean;

import java.util.List;

/**
 * 群资料接口的回应：群（group）与它的成员（userlist）。
 */
public class GroupUserJsonBean extends BaseJsonBean {
	public GroupBean group;
	public List<GroupUserBean> userlist;
}
