/*
 * Clears one chat's history. It loads the chat's messages, deletes the local files of media
 * messages, removes the rows through both DAO classes, and then signals the activity by a
 * broadcast and by handler message 1. When the query returns null or an empty list, nothing
 * happens, and no finish signal is sent.
 */
package com.solrano.message.message;

import com.solrano.message.util.FileOps;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.bean.MessageBean;

import java.util.List;

//清空聊天记录
class ClearChatRunnable implements Runnable {

	final ClearChatHelper clearHelper;
	
	ClearChatRunnable(ClearChatHelper clearHelper){
		this.clearHelper = clearHelper;
	}
	
	@Override
	public void run() {
		List<MessageBean> allMessageList = new MessageDao(clearHelper.chatActivity.context).queryGroupMessages(clearHelper.chatActivity.sendId, clearHelper.chatActivity.chat_id, 0);
		if (allMessageList != null && allMessageList.size() > 0) {
			//删除语音/图片-----start
			for (MessageBean bean : allMessageList) {
				// Files are deleted for msgtype above 1, except when msgtype is 10 and sendstate
				// is not 10. For example, msgtype 10 with sendstate 10 loses its keep1 file, while
				// msgtype 10 with sendstate 3 keeps it.
				if (bean.msgtype > 1) {
					if(bean.sendstate == 10){
						FileOps.deleteFile(bean.keep1);
					}else if(bean.msgtype != 10){
						FileOps.deleteFile(bean.keep1);
					}
				} 
			}
			//删除语音/图片-----end
			
			new MessageDao(clearHelper.chatActivity.context).deleteGroupMessages(clearHelper.chatActivity.sendId, clearHelper.chatActivity.chat_id, 0);
			// Rows are removed only after the loop, while the file paths are still held in the
			// loaded list.
			new MessageDao2(clearHelper.chatActivity.context).deleteGroupMessages(clearHelper.chatActivity.sendId, clearHelper.chatActivity.chat_id, 0);
			
			clearHelper.chatActivity.broadcastClearFinished();
			clearHelper.chatActivity.sendHandlerMessage(1);
		}
	}
}
