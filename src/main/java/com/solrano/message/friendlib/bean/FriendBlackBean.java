/*
 * Inherits Serializable from UserBean, so its fixed serialVersionUID applies when it is
 * serialized.
 */
package com.solrano.message.friendlib.bean;

/**
 * 黑名单中的一个用户：UserBean 加上这条黑名单的编号 itemno（解除时用）。
 */
public class FriendBlackBean extends UserBean {
	private static final long serialVersionUID = 1L;

	public int itemno;
}
