/*
 * Returns one conversation's unread count by delegating to MessageDao2.getUnreadCount, so the
 * value comes from the same msgcount column the session list reads.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.Context;

/**
 * 会话未读数的查询，与会话列表（MessageDao2）的 msgcount 同出一处。
 */
public class MessageCountDao {
	private final Context context;

	public MessageCountDao(Context context) {
		this.context = context;
	}

	/** 会话（chatType 1 为群聊，targetId 为群 id）收到而未读的条数 */
	public int countUnread(int userId, int targetId, int chatType) {
		return new MessageDao2(context).getUnreadCount(userId, targetId, chatType);
	}
}
