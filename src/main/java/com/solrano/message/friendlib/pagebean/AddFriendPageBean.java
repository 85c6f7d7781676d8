package com.solrano.message.friendlib.pagebean;

/**
 * 加好友的回应：itemno -6 时对方设了验证问题（msg 为问题）。
 */
public class AddFriendPageBean extends BasePageBean {
	public int itemno;
}
