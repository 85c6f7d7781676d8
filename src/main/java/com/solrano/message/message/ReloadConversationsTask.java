/*
 * Rebuilds the conversation screen from stored sessions. doInBackground loads all of them off the
 * main thread, and onPostExecute clears the search filter and passes them to show. load and show
 * are static so that SearchConversationsTask reuses them with a filter text. show keeps check
 * marks by keying each row on objuserid and isgroup. It then refreshes the adapter, hides the
 * loading view and updates the tab's total. In a mode other than 0, the checked state is reloaded
 * afterwards.
 */
package com.solrano.message.message;

import android.os.AsyncTask;
import android.view.View;

import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.lexunframemessageback.bean.SessionBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.sjgsparts.Id;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the user's conversations from MessageDao2 (the system account 1234567890's only for this
 * login's sid) and shows them all, the checked ones staying checked; the tab's unread total follows.
 */
class ReloadConversationsTask extends AsyncTask<String, Void, List<MessaageConversationBean>> {
	static final int SYSTEM_ACCOUNT = 1234567890;

	final MessageConversationList activity;

	ReloadConversationsTask(MessageConversationList activity) {
		this.activity = activity;
	}

	/** The user's conversations whose objusernick, id or content hold text (null: all). */
	static List<MessaageConversationBean> load(MessageConversationList activity, String text) {
		List<MessaageConversationBean> list = new ArrayList<MessaageConversationBean>();
		for (SessionBean bean : new MessageDao2(activity.mContext).getSessions(activity.chat_userid)) {
			// A session with SYSTEM_ACCOUNT is kept only when its sid equals this login's
			// sessionId; sessions with any other account always pass.
			if (bean.objuserid == SYSTEM_ACCOUNT && bean.sid != activity.sessionId) {
				continue;
			}
			if (text != null && !matches(bean, text)) {
				continue;
			}
			MessaageConversationBean item = new MessaageConversationBean();
			item.init(bean, false);
			list.add(item);
		}
		return list;
	}

	/**
	 * This is a case-sensitive substring test, and objuserid is matched by its decimal digits,
	 * e.g. text "23" matches objuserid 1234.
	 */
	private static boolean matches(SessionBean bean, String text) {
		return (bean.objusernick != null && bean.objusernick.contains(text))
				|| String.valueOf(bean.objuserid).contains(text)
				|| (bean.content != null && bean.content.contains(text));
	}

	/** Shows list as the screen's conversations, keeping the checks of those still there. */
	static void show(MessageConversationList activity, List<MessaageConversationBean> list) {
		Set<String> checked = new HashSet<String>();
		for (MessaageConversationBean old : activity.session) {
			if (old.isCheck) {
				// Joining objuserid and isgroup keeps a person and a group with the same id apart,
				// e.g. id 42 gives "42/" followed by its isgroup value.
				checked.add(old.mSessionBean.objuserid + "/" + old.mSessionBean.isgroup);
			}
		}
		for (MessaageConversationBean item : list) {
			item.isCheck = checked.contains(item.mSessionBean.objuserid + "/" + item.mSessionBean.isgroup);
		}
		activity.session.clear();
		activity.session.addAll(list);
		activity.adapter.notifyDataSetChanged();
		View loading = activity.findViewById(Id.pmsg_loading_view);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		activity.notifyParentTab();
	}

	@Override
	protected List<MessaageConversationBean> doInBackground(String... params) {
		return load(activity, null);
	}

	@Override
	protected void onPostExecute(List<MessaageConversationBean> result) {
		// The screen may have closed while the task ran, so the result is dropped then.
		if (activity.isFinishing() || activity.adapter == null) {
			return;
		}
		activity.adapter.setFilterText(null);
		show(activity, result);
		if (activity.mode != 0) {
			activity.reloadCheckedState();
		}
	}
}
