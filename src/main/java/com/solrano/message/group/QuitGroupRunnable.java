/*
 * Asks the server to remove the user from the group off the UI thread and reports the outcome
 * through the activity's sendHandlerMessage. Success broadcasts a clean and sends code 3; anything
 * else sends code 4.
 */
package com.solrano.message.group;

import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.sjgsparts.Strings;

class QuitGroupRunnable implements Runnable {
    
    final QuitGroupConfirmListener callback;
    
    QuitGroupRunnable(QuitGroupConfirmListener callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        BaseJsonBean json = GroupApi.quitGroup(callback.activity.groupId, callback.activity.context);
        // Only a reply with result 1 counts as success, and only then is the clean broadcast sent.
        if (json != null && json.result == 1) {
            callback.activity.sendCleanBroadcast();
            callback.activity.sendHandlerMessage(3, json.msg);
        } else {
            // A null reply gets the default failure text. A non-null reply that failed passes its
            // own msg, even if that is empty.
            callback.activity.sendHandlerMessage(4, json != null ? json.msg
                    : callback.activity.context.getString(Strings.groups_text_quit_group_failure_label));
        }
    }

}
