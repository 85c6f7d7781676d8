package com.solrano.message.message;

import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.lexunframemessageback.bean.SessionBean;

/**
 * A conversation changed by a message received: its row takes the stored session and moves to the
 * top (a new conversation's row is added there), and the tab's unread total follows.
 */
class ShowSessionRunnable implements Runnable {
	final MessageConversationList activity;
	private final SessionBean session;

	ShowSessionRunnable(MessageConversationList activity, SessionBean session) {
		this.activity = activity;
		this.session = session;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || activity.adapter == null) {
			return;
		}
		boolean checked = false;
		for (int i = 0; i < activity.session.size(); i++) {
			SessionBean old = activity.session.get(i).mSessionBean;
			if (old.objuserid == session.objuserid && old.isgroup == session.isgroup) {
				checked = activity.session.remove(i).isCheck;
				break;
			}
		}
		MessaageConversationBean item = new MessaageConversationBean();
		item.init(session, checked);
		activity.session.add(0, item);
		activity.adapter.notifyDataSetChanged();
		activity.notifyParentTab();
	}
}
