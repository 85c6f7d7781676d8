package com.solrano.message.message;

import android.view.View;

import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.lexunframemessageback.bean.SessionBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.dao.UnreceiveDao;

/**
 * The unreceive confirmation's OK: the checked conversations' senders are no longer received
 * (UnreceiveDao) and are blocked (blockSelected, BlackUserDao); their conversations leave the list.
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
		for (MessaageConversationBean item : activity.session) {
			if (item.isCheck) {
				SessionBean bean = item.mSessionBean;
				unreceive.add(activity.chat_userid, bean.objuserid, bean.objusernick);
				sessions.deleteSession(bean.userid, bean.objuserid, bean.isgroup);
			}
		}
		activity.blockSelected();
	}
}
