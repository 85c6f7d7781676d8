/*
 * Filled field by field by BlacklistApi.getBlackList, with FriendBlackBean rows in alist.
 */
package com.solrano.message.friendlib.pagebean;

import com.solrano.message.friendlib.bean.UserBean;

import java.util.List;

/**
 * 黑名单接口的回应：alist 为本页的黑名单用户，total 为服务端的总数。
 */
public class BlackListPageBean extends BasePageBean {
	public List<UserBean> alist;
	public int total;
}
