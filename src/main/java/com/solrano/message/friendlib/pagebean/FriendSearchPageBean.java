/*
 * Filled by FriendOperator.searchUsers; alist mixes UserBean and FriendBean according to each
 * row's itemno.
 */
package com.solrano.message.friendlib.pagebean;

import com.solrano.message.friendlib.bean.UserBean;

import java.util.List;

/**
 * 查找用户的一页：alist 为本页的用户（已是好友的为 FriendBean），total 为找到的总数。
 */
public class FriendSearchPageBean extends BasePageBean {
	public int total;
	public List<UserBean> alist;
}
