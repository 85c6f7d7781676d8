/*
 * One page of the friend list; FetchRunnable stops paging once it holds total distinct ids.
 */
package com.solrano.message.friendlib.pagebean;

import com.solrano.message.friendlib.bean.FriendBean;

import java.util.List;

/**
 * 好友列表接口的回应：alist 为本页的好友，total 为服务端的总数。
 */
public class FriendListPageBean extends BasePageBean {
	public List<FriendBean> alist;
	public int total;
}
