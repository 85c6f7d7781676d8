/*
 * Holds one session and its check flag in public fields; init sets both together without checking
 * for null.
 */
package com.solrano.message.entity;

import com.solrano.message.lexunframemessageback.bean.SessionBean;

/**
 * 会话列表的一行：会话及其在编辑模式下是否选中。
 */
public class MessaageConversationBean {
	public SessionBean mSessionBean;
	public boolean isCheck;

	public void init(SessionBean session, boolean check) {
		this.mSessionBean = session;
		this.isCheck = check;
	}
}
