package com.solrano.message.message;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.friendlib.manager.BlacklistApi;
import com.solrano.message.lexunframemessageback.bean.SessionBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.dao.UnreceiveDao;

/**
 * The unreceive confirmation's OK: the checked conversations' senders are no longer received
 * (UnreceiveDao) and are blocked (blockSelected, BlackUserDao; on a worker thread the server's blacklist
 * too, BlacklistApi.addToBlacklist, one sender a call, so the server no longer delivers theirs); their
 * conversations leave the list.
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
		final List<Integer> ids = new ArrayList<Integer>();
		for (MessaageConversationBean item : activity.session) {
			if (item.isCheck) {
				SessionBean bean = item.mSessionBean;
				unreceive.add(activity.chat_userid, bean.objuserid, bean.objusernick);
				sessions.deleteSession(bean.userid, bean.objuserid, bean.isgroup);
				ids.add(Integer.valueOf(bean.objuserid));
			}
		}
		activity.blockSelected();
		new Thread(new Runnable() {
			@Override
			public void run() {
				BlacklistApi api = new BlacklistApi(activity.mContext);
				for (Integer id : ids) {
					api.addToBlacklist(activity.chat_userid, String.valueOf(id));
				}
			}
		}).start();
	}
}
