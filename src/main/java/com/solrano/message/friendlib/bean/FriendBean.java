package com.solrano.message.friendlib.bean;

/**
 * 好友：UserBean 加上好友关系的编号 itemno、备注名 memonick 与排序键 sortkey。
 */
public class FriendBean extends UserBean {
	private static final long serialVersionUID = 1L;

	/** 备注名（没有备注时为昵称） */
	public String memonick;
	public String sortkey;
	/** 好友关系的编号，改备注、删好友时用 */
	public int itemno;
}
