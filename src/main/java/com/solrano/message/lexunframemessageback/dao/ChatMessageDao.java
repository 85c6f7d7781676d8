package com.solrano.message.lexunframemessageback.dao;

import android.content.Context;

/**
 * 聊天室消息的行（附件的各行读写它们的状态）：即 ChatroomMsgDao。
 */
public class ChatMessageDao extends ChatroomMsgDao {
	public ChatMessageDao(Context context) {
		super(context);
	}
}
