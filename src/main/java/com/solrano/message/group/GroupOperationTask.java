/*
 * Runnable that asks GroupApi to remove the user from the host activity's group and reports the
 * result to the host. Result 1 broadcasts a chat clear and posts handler message 3; any other
 * result posts message 4; both carry the server's text. A null reply or an exception posts
 * nothing.
 */
package com.solrano.message.group;

import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;

class GroupOperationTask implements Runnable {
	final GroupOperationHost host;

	GroupOperationTask(GroupOperationHost host) {
		this.host = host;
	}

	@Override
	public void run() {
		try {

			BaseJsonBean bean = null;
			bean = GroupApi.exitGroup(host.activity.groupId,
					host.activity.context);

			if (bean != null && bean.result == 1) {
				host.activity.sendClearChatBroadcast();
				host.activity.sendHandlerMessage(3, bean.msg);
			} else if (bean != null) {
				host.activity.sendHandlerMessage(4, bean.msg);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
