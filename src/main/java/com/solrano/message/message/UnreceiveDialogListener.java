package com.solrano.message.message;

import android.view.View;

import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.friendlib.manager.BlacklistApi;
import com.solrano.message.lexunframemessageback.bean.SessionBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.dao.UnreceiveDao;

/**
 * The unreceive confirmation's OK: the checked conversations' senders are no longer received
 * (UnreceiveDao) and are blocked (blockSelected, BlackUserDao; on a worker thread the server's blacklist
 * too, BlacklistApi.addToBlacklist, so the server no longer delivers theirs); their conversations leave the list.
 */
class UnreceiveDialogListener implements View.OnClickListener {
	final MessageConversationList activity;

	UnreceiveDialogListener(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UnreceiveDao unreceive = new UnreceiveDao(activity.mContext);
		MessageDao2 sessions = new MessageDao2(activity.mContext);
		final StringBuilder ids = new StringBuilder();
		for (MessaageConversationBean item : activity.session) {
			if (item.isCheck) {
				SessionBean bean = item.mSessionBean;
				unreceive.add(activity.chat_userid, bean.objuserid, bean.objusernick);
				sessions.deleteSession(bean.userid, bean.objuserid, bean.isgroup);
				ids.append(ids.length() > 0 ? "," : "").append(bean.objuserid);
			}
		}
		activity.blockSelected();
		new Thread(new Runnable() {
			@Override
			public void run() {
				new BlacklistApi(activity.mContext).addToBlacklist(activity.chat_userid, ids.toString());
			}
		}).start();
	}
}
