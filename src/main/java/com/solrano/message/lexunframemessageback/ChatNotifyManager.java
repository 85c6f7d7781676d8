package com.solrano.message.lexunframemessageback;

import android.content.Context;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.ChatroomMsgDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;

/**
 * Resends a stored message with a file ([语音], [图片], [视频], [文件]): the file at path is uploaded
 * again and the message sent, as ServiceController2.sendMessage does in this session.
 */
public class ChatNotifyManager {
	private static ChatNotifyManager instance;

	private final Context context;

	private ChatNotifyManager(Context context) {
		this.context = context;
	}

	public static synchronized ChatNotifyManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new ChatNotifyManager(app);
		}
		return instance;
	}

	/**
	 * Message rid (sent by sender, label its kind) goes again with the file at path; an unknown
	 * rid, or one another account sent, does nothing.
	 */
	public void sendNotification(String path, String label, int sender, String rid) {
		MessageBean bean;
		try {
			bean = new MessageDao(context).getMessage(Long.parseLong(rid));
		} catch (NumberFormatException e) {
			return;
		}
		if (bean == null || bean.senderid != sender) {
			return;
		}
		bean.keep1 = path;
		ServiceController2.getInstance(context).sendMessage(bean, UserInfo.sessionId);
	}

	/**
	 * The chat room's name for the same resend: a room message of sender's numbered rid (negative
	 * while unsent) whose upload failed is uploaded again from path, then sent; otherwise as
	 * sendNotification.
	 */
	public void resendFile(String path, String label, int sender, String rid) {
		ChatroomMsgBeanAttach room;
		try {
			room = new ChatroomMsgDao(context).find(sender, Long.parseLong(rid));
		} catch (NumberFormatException e) {
			return;
		}
		if (room != null && room.userid == sender && (room.uploadstate == 3 || room.uploadstate == 5)) {
			ServiceController2.getInstance(context).resendRoomUpload(room, path);
			return;
		}
		sendNotification(path, label, sender, rid);
	}
}
