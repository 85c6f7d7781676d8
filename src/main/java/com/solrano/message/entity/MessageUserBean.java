/*
 * Two public fields and no methods; isCheck starts false until set.
 */
package com.solrano.message.entity;

import com.solrano.message.lexunframemessageback.bean.MessageUser;

/**
 * 账号列表的一行：账号及其在编辑模式下是否选中。
 */
public class MessageUserBean {
	public MessageUser mMessageUser;
	public boolean isCheck;
}
