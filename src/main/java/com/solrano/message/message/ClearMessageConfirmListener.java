package com.solrano.message.message;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.util.FileOps;

import java.util.List;

/**
 * The clear-history confirmation's OK: the conversation's messages (with the local copies of their
 * files, as a single delete does) and its session leave the store, and the list empties.
 */
class ClearMessageConfirmListener implements View.OnClickListener {
	final ClearMessageClickListener clearListener;

	ClearMessageConfirmListener(ClearMessageClickListener clearListener) {
		this.clearListener = clearListener;
	}

	@Override
	public void onClick(View v) {
		MessageDetailActivity activity = clearListener.activity;
		MessageDao dao = new MessageDao(activity.context);
		List<MessageBean> all = dao.getMessages(activity.userId, activity.targetId, activity.chatType);
		for (MessageBean bean : all) {
			if (bean.msgtype > 1 && (bean.sendstate == 10 || bean.msgtype != 10)) {
				FileOps.deleteFile(bean.keep1);
			}
		}
		dao.deleteMessages(activity.userId, activity.targetId, activity.chatType);
		new MessageDao2(activity.context).deleteMessages(activity.userId, activity.targetId, activity.chatType);
		activity.messages.clear();
		activity.messageAdapter.notifyDataSetChanged();
	}
}
