package com.solrano.message.friendlib.pagebean;

/**
 * 加好友的回应：itemno 为新的好友关系编号；itemno 为 -6 时对方要先回答验证问题，msg 即是问题。
 */
public class AddFriendPageBean extends BasePageBean {
	public int itemno;
}
