/*
 * Gives the ChatroomStore behaviour a name in the dao package without adding any members.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.Context;

import com.solrano.message.lexunframemessageback.db.ChatroomStore;

/**
 * 聊天室的存储在 dao 下的名字：即 ChatroomStore（findById 等）。
 */
public class ChatroomDao extends ChatroomStore {
	public ChatroomDao(Context context) {
		super(context);
	}
}
