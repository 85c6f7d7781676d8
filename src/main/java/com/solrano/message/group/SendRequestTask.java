/*
 * Sends a request to join the group. The join button is disabled and a progress dialog is shown
 * while it runs. On success it shows the server's message, sets actionType to 1, enables the
 * add-member item and reloads the group info. On failure or cancel it enables the join button
 * again.
 */
package com.solrano.message.group;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

public class SendRequestTask extends AsyncTask<String , Void, BaseJsonBean> {
    
    final GroupCardNormalAct activity; 
      
    public SendRequestTask(GroupCardNormalAct activity) {
        super();
        this.activity = activity;
    }
    
    protected BaseJsonBean sendRequest(String ... params) {
        // The parameters are ignored; the request always sends the group id and an empty string.
        return GroupApi.applyJoinGroup(activity.groupId, "");
    }
    
    protected void onSendRequestResult(BaseJsonBean result) {
        super.onPostExecute(result);
        MessageUtils.dismissProgress();
        if (result != null && result.result == 1) {
            String tip = result.msg;
            InputMethodUtil.showTip(activity.context, 0.7f, 
                    2000L, Drawable2.messager_ico120_tip, tip);
            // actionType and the adapter are updated before loadGroupInfo, so the reload runs with
            // the new state.
            activity.actionType = 1;
            activity.memberAdapter.setAddMemberEnabled(true);
            activity.loadGroupInfo();
        } else {
            String tip = null;
            // TextUtils.isEmpty treats a null msg as empty, so a missing message falls back to the
            // default string.
            if (result != null && !TextUtils.isEmpty(result.msg)) {
                tip = result.msg;
            } else {
                tip = activity.getString(Strings.groups_text_send_request_failure_label);
            }
            InputMethodUtil.showTip(activity.context, 0.7f, 
                    2000L, Drawable2.messager_ico120_tip, tip);
            // The join button is enabled again only on failure. After a successful request it
            // stays disabled.
            activity.joinGroupButton.setEnabled(true);
        }
    }
    
    @Override
    protected BaseJsonBean doInBackground(String... params) {
        return sendRequest(params);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancelling enables the join button again.
        activity.joinGroupButton.setEnabled(true);
        // The progress dialog is dismissed here as well, because onPostExecute does not run after
        // a cancel.
        MessageUtils.dismissProgress();
    }
    
    @Override
    protected void onPostExecute(BaseJsonBean result) {
        onSendRequestResult(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.joinGroupButton.setEnabled(false);
        MessageUtils.showProgress(activity.context, Strings.message_send_request, true);
    }

}
