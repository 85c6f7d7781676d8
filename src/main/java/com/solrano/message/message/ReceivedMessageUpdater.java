/*
 * Applies one received socket message on the UI thread. It marks the conversation read when unread
 * messages exist outside chat type 1 and shows an error tip for a failed received file. It then
 * either refreshes a message already in the list or appends a new one from the current
 * conversation and scrolls.
 */
package com.solrano.message.message;

import com.solrano.message.lexunframemessageback.dao.MessageCountDao;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawables;
import com.solrano.sjgsparts.Strings;

/** 更新接收到的消息 **/
class ReceivedMessageUpdater implements Runnable {
	private final MessageBean message;
	final MessageSocketListener listener;

	/**
	 * Constructor of ReceivedMessageUpdater
	 * 
	 * @param bean
	 */
	ReceivedMessageUpdater(MessageSocketListener listener, MessageBean bean) {
		super();
		this.listener = listener;
		this.message = bean;
	}

	@Override
	public void run() {
		// 获取首条和尾条位置
		int firstVisiblePosition = listener.activity.listView.getFirstVisiblePosition();
		int lastVisiblePosition = listener.activity.listView.getLastVisiblePosition();

		MessageCountDao countDao = new MessageCountDao(listener.activity.context);
		int unReadCount = countDao.countUnread(listener.activity.userId, listener.activity.targetId, listener.activity.chatType);
		if (unReadCount > 0 && listener.activity.chatType != 1) {
			// 执行消息清零逻辑
			try {
				// A markAsRead failure is only logged; the list update still happens.
				ServiceController2.getInstance(listener.activity.context.getApplicationContext()).markAsRead(listener.activity.userId, listener.activity.targetId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A received message with msgtype above 1 and keep3 equal to "-1" gets the receive-file
		// error tip.
		if (message.sendstate == 10 && message.msgtype > 1 && "-1".equals(message.keep3)) {
			try {
				TipDialog dialog = new TipDialog(listener.activity.context, 0.5f, 0.0f, Drawables.messager_ico120_sad, listener.activity.context.getString(Strings.message_receive_file_error_label));
				dialog.setDuration(2000L);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener.activity.containsMessage(message)) {
			listener.activity.refreshMessage(message.rid.intValue());
		}
		// 只有同一个消息源的消息才加入列表
		else if (listener.activity.userId == message.userid && listener.activity.targetId == message.objuserid) {
			// Example: with 20 messages and a last visible position of 20 or more, the bottom was
			// in view, so the list scrolls even in chat type 1.
			boolean isLastBefore = lastVisiblePosition >= listener.activity.messages.size();
			if (null != listener.activity.messages) {
				listener.activity.messages.add(message);
				listener.activity.messageAdapter.notifyDataSetChanged();
				// Scrolls for any chat type other than 1, for messages that were not received, or
				// when the bottom was in view.
				if (listener.activity.chatType != 1 || message.sendstate != 10 || isLastBefore) {
					listener.activity.scrollToLast();
				}
			}
		}
	}
}
