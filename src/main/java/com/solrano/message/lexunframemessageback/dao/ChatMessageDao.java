/*
 * Extends the chatroom message store so that lookups by item number fall back to the GONE
 * snapshots that ChatroomMsgDao.delete records for negative-numbered rows.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.Context;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;

/**
 * 聊天室消息的行（附件的各行读写它们的状态）：即 ChatroomMsgDao；刚被服务器的一条换下的本地消息，
 * 在列表换下它的行之前仍读得到。
 */
public class ChatMessageDao extends ChatroomMsgDao {
	public ChatMessageDao(Context context) {
		super(context);
	}

	/** 同 findByItemNo；列表还没换下的、刚删去的本地消息给出它最后的状态 */
	@Override
	public ChatroomMsgBeanAttach getByItemNo(long itemNo) {
		ChatroomMsgBeanAttach bean = findByItemNo(itemNo);
		// The table is asked first, for the logged-in account; the snapshot is used only when no
		// row is found there.
		return bean != null ? bean : GONE.get(Integer.valueOf((int) itemNo));
	}

	/** 同 getByItemNo */
	@Override
	public ChatroomMsgBeanAttach queryByItemNo(long itemNo) {
		// This override is needed because the parent's queryByItemNo calls findByItemNo directly
		// and would skip the snapshot fallback.
		return getByItemNo(itemNo);
	}
}
