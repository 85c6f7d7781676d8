/*
 * Receives socket callbacks for the open chat, parses each JSON payload into its bean, and posts a
 * Runnable to the activity's UI thread to show or apply it. onReceiveMessage filters to the
 * current conversation before posting. The offline, tip and relate callbacks skip only empty or
 * unparsable content. The four onOther callbacks do nothing.
 */
package com.solrano.message.message;

import android.text.TextUtils;

import com.solrano.common.util.JsonUtil;
import com.solrano.message.frame.service.bean.MessageOffline;
import com.solrano.message.frame.service.bean.MessageRelate;
import com.solrano.message.frame.service.bean.MessageTips;
import com.solrano.message.util.MessageLogger;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframeservice.control.MessageSocketCallback;

/** 消息监听类，监听服务返回的各种消息 **/
public class MessageSocketListener implements MessageSocketCallback {
	final MessageDetailActivity activity;

	/** 原始显示信息 **/
	@Override
	public void showContent(int state, int type, String content) {
		// Nothing is parsed here: the raw content, state and type go straight to
		// ShowContentRunnable on the UI thread.
		activity.runOnUiThread(new ShowContentRunnable(this, content, state, type));
	}

	/** 接收到消息 **/
	@Override
	public void onReceiveMessage(String content) {
		MessageBean bean = JsonUtil.fromJson(content, MessageBean.class);
		if (null != bean) {
			try {
				// A group message is dropped unless the chat type is 1. A message is also dropped
				// when its user id or target id differs from the activity's. Example: with
				// targetId 200, a bean with objuserid 300 returns here.
				if (activity.chatType != 1 && bean.groupid > 0) {
					return;
				}
				if (activity.userId != bean.userid) {
					return;
				}
				if (activity.targetId != bean.objuserid) {
					return;
				}
			} catch (Exception e) {
				// An exception during these checks is only logged, and the bean still goes on to
				// the updater.
				MessageLogger.log("receive message***********" + e.toString());
			}

			@SuppressWarnings("unused")
			MessageDao msgDao = new MessageDao(activity.context);
			activity.runOnUiThread(new ReceivedMessageUpdater(this, bean));
		}
	}

	/** 离线消息 */
	@Override
	public void onOfflineMessage(String content) {
		// Parse errors are caught and logged so a bad payload cannot break the socket callback.
		try {
			if (!TextUtils.isEmpty(content)) {
				MessageOffline offline = JsonUtil.fromJson(content, MessageOffline.class);
				if (null != offline) {
					activity.runOnUiThread(new OfflineMessageTipRunnable(this, offline));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 收到服务器的提示 */
	@Override
	public void onTips(String content) {
		try {
			if (!TextUtils.isEmpty(content)) {
				MessageTips tips = JsonUtil.fromJson(content, MessageTips.class);
				if (null != tips) {
					activity.runOnUiThread(new TipsRunnable(this, tips));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 相关消息 */
	@Override
	public void onRelateMessage(String content) {
		try {
			if (!TextUtils.isEmpty(content)) {
				MessageRelate relate = JsonUtil.fromJson(content, MessageRelate.class);
				if (null != relate) {
					activity.runOnUiThread(new RelateMessageRunnable(this, relate));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保留 **/
	@Override
	public void onOtherE(String content) {

	}

	/** 保留 **/
	@Override
	public void onOtherF(String content) {

	}

	/** 保留 **/
	@Override
	public void onOtherG(String content) {

	}

	/** 保留 **/
	@Override
	public void onOtherH(String content) {

	}

	/**
	 * Constructor of MessageSocketListener
	 * 
	 * @param activity
	 */
	public MessageSocketListener(MessageDetailActivity activity) {
		super();
		this.activity = activity;
	}
}
