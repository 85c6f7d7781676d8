/*
 * Runnable that wipes the current user's stored messages for the host activity's group. It reads
 * the messages through MessageDao, deletes the file named in keep1 for each message that
 * qualifies, removes the rows through both MessageDao and MessageDao2, and broadcasts that the
 * chat was cleared. It then posts handler message 1 to the host activity, whether or not anything
 * was found.
 */
package com.solrano.message.group;

import com.solrano.common.user.UserInfo;
import com.solrano.message.util.FileOps;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.bean.MessageBean;

import java.util.List;

class ClearGroupMessagesTask implements Runnable {
	final MessageCleanupHost host;

	ClearGroupMessagesTask(MessageCleanupHost host) {
		this.host = host;
	}

	@Override
	public void run() {
		MessageDao mhDao = new MessageDao(
				host.activity.context);

		List<MessageBean> msgList = mhDao.getMessages(UserInfo.userId,
				host.activity.groupId, 1);
		if (msgList != null && msgList.size() > 0) {
			for (MessageBean mh : msgList) {
				// A keep1 file is deleted only when msgtype is above 1, and msgtype 10 also needs
				// sendstate 10; e.g. msgtype 3 is deleted, msgtype 10 with sendstate 5 is skipped,
				// and msgtype 1 never is.
				if (mh.msgtype > 1
						&& (mh.sendstate == 10 || mh.msgtype != 10)) {
					FileOps.deleteFile(mh.keep1);
				}
			}
			MessageDao mDao = new MessageDao(
					host.activity.context);
			mDao.deleteMessages(UserInfo.userId, host.activity.groupId, 1);
			MessageDao2 mDao2 = new MessageDao2(
					host.activity.context);
			mDao2.deleteMessages(UserInfo.userId, host.activity.groupId, 1);

			host.activity.sendClearChatBroadcast();
		}

		// Sent even for a null or empty list, so the host always gets the completion signal.
		host.activity.sendHandlerMessage(1, null);
	}

}
