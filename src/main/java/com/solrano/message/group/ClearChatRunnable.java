/*
 * Clears one group's chat on a worker thread. It reads the stored messages, deletes the files that
 * some of them point to, and removes the rows through both MessageDao and MessageDao2. It then
 * broadcasts the clean and reports back to the activity with sendHandlerMessage(1, null).
 */
package com.solrano.message.group;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.util.FileOps;

import java.util.List;

class ClearChatRunnable implements Runnable {
    
    final ClearRecordConfirmListener callback;
    
    ClearChatRunnable(ClearRecordConfirmListener callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        MessageDao dao = new MessageDao(callback.activity.context);
        // The same third argument, 1, is passed to both deleteMessages calls below.
        List<MessageBean> records = dao.queryMessages(UserInfo.userId, callback.activity.groupId, 1);
        if (records != null && records.size() > 0) {
            for (MessageBean record : records) {
				// A record's file is deleted only when msgtype is above 1 and the record is not a
				// msgtype 10 record with a sendstate other than 10. For example, msgtype 10 with
				// sendstate 10 is deleted, msgtype 10 with sendstate 2 is kept, and msgtype 3 is
				// deleted.
				if(record.msgtype>1 &&
					(record.sendstate==10  || record.msgtype!=10)){
					FileOps.deleteFile(record.keep1);
				}
                
            }
            dao = new MessageDao(callback.activity.context);
            // Rows are removed only after the file loop, so every file path is read from records
            // that still exist.
            dao.deleteMessages(UserInfo.userId, callback.activity.groupId, 1);
            new MessageDao2(callback.activity.context).deleteMessages(UserInfo.userId, callback.activity.groupId, 1);
            callback.activity.sendCleanBroadcast();
        }
        // This runs even when no records were found, so the caller is told the clear finished in
        // every case that reaches here.
        callback.activity.sendHandlerMessage(1, null);
    }

}
