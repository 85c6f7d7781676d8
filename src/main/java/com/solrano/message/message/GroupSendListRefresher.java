/*
 * Reloads message status for the page's sid from GroupSendMessageDao, swaps it into the page's
 * status list and tells the adapter to redraw.
 */
package com.solrano.message.message;

import com.solrano.message.lexunframemessageback.dao.GroupSendMessageDao;
import com.solrano.message.lexunframemessageback.bean.GroupSendMessageBean;

import java.util.List;

class GroupSendListRefresher implements Runnable {

	final GroupSendRefreshHelper refreshHelper;
	
	GroupSendListRefresher(GroupSendRefreshHelper refreshHelper){
		this.refreshHelper = refreshHelper;
	}
	
	@Override
	public void run() {
		try {
			List<GroupSendMessageBean> beans = new GroupSendMessageDao(refreshHelper.page.context).getMessageStatus(refreshHelper.page.sid);
			// A null or empty result leaves the old list in place instead of clearing it.
			if (beans != null && beans.size() > 0) {
				refreshHelper.page.status.clear();
				refreshHelper.page.status.addAll(beans);
				refreshHelper.page.adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			// Any exception is printed and swallowed, so a failed refresh leaves the page
			// unchanged.
			ex.printStackTrace();
		}
	}
}
