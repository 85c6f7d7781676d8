package com.solrano.message.friendlib.pagebean;

/**
 * 好友列表接口的回应。
 */
public class FriendListPageBean extends BasePageBean {
}
