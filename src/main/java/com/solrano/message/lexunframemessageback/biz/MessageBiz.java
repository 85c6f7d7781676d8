/*
 * Reads one message by rid for callers outside the dao package, building a fresh MessageDao from
 * the stored Context on every call.
 */
package com.solrano.message.lexunframemessageback.biz;

import android.content.Context;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;

/**
 * 消息的业务入口，读取经由 MessageDao。
 */
public class MessageBiz {
	private final Context context;

	public MessageBiz(Context context) {
		this.context = context;
	}

	/** rid 对应的消息；没有时为 null */
	public MessageBean getMessageByRid(long rid) {
		return new MessageDao(context).getMessage(rid);
	}
}
