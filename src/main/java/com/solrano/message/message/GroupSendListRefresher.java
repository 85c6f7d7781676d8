package com.solrano.message.message;

import com.solrano.message.lexunframemessageback.dao.GroupSendDao;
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
			List<GroupSendMessageBean> beans = new GroupSendDao(refreshHelper.page.context).queryByGroup(refreshHelper.page.groupId);
			if (beans != null && beans.size() > 0) {
				refreshHelper.page.sendList.clear();
				refreshHelper.page.sendList.addAll(beans);
				refreshHelper.page.sendAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
