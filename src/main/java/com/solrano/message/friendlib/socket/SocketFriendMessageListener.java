/*
 * Applies friend events pushed over the shared SocketService to the local friend database. One
 * instance is kept per application context: getInstance builds a new one when none exists or the
 * application context differs, and the constructor registers it with the service. onMessage parses
 * the outer SocketMessage, then its jsonmessage as a FriendMessageBean, saves or deletes the
 * friend depending on type, and posts event 7 to ServiceController.
 */
package com.solrano.message.friendlib.socket;

import android.content.Context;
import android.util.Log;

import com.solrano.common.util.JsonUtil;
import com.solrano.message.frame.service.SocketListener;
import com.solrano.message.frame.service.SocketService;
import com.solrano.message.frame.service.bean.SocketMessage;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.friendlib.bean.FriendMessageBean;
import com.solrano.message.lexunframeservice.control.ServiceController;

/**
 * socket消息通知
 * */
public class SocketFriendMessageListener implements SocketListener {
	private final Context context;
	private static SocketFriendMessageListener instance = null;

	private SocketFriendMessageListener(Context context) {
		super();
		this.context = context;
		// Registering in the constructor means every instance built by getInstance receives
		// messages at once.
		SocketService.getInstance().addListener(SocketFriendMessageListener.this);
	}

	@Override
	public void onOpen(String msg) {
	}

	@Override
	public void onClose(String msg) {
	}

	@Override
	public void onMessage(String msg) {

		Log.d("xxx","接收到的消息:"+msg);

		SocketMessage message = JsonUtil.fromJson(msg,
				SocketMessage.class);
		if (message == null)
			return;

		// The cmd check ignores case, so "Friend" or "FRIEND" are handled too.
		if ("friend".equalsIgnoreCase(message.cmd.toLowerCase())) {
			FriendMessageBean bean = JsonUtil.fromJson(
					message.jsonmessage, FriendMessageBean.class);
			if(bean == null){//用户信息为空 直接返回
				return;
			}

			// Messages with userid 0 or less change nothing in storage but still reach the post
			// below.
			if (bean.userid > 0) {
				// type 1:保存好友信息 0:删除好友关系
				if (bean.type == 1 && bean.info != null) {

					// The same info is written twice, through saveFriend and saveItem, each on its
					// own FriendDataManager.
					new FriendDataManager(context).saveFriend(bean.info);
					new FriendDataManager(context).saveItem(bean.info);
				} else if (bean.type == 0) {//好友关系删除。
					new FriendDataManager(context).deleteFriend(bean.userid,
							bean.friuserid);
				}
			}
			// Posted for every friend message whose body parses, whether or not storage changed.
			ServiceController.getInstance().post(7, "");

		}

	}

	public static SocketFriendMessageListener getInstance(Context context) {
		// Comparing application contexts lets any Activity of the same app reuse the cached
		// listener; only a different application context replaces it, and the old one is
		// unregistered first.
		if (instance == null || instance.context.getApplicationContext() != context.getApplicationContext()) {
			SocketService.getInstance().removeListener(instance);
			instance = new SocketFriendMessageListener(context);
		}
		return instance;
	}
}
