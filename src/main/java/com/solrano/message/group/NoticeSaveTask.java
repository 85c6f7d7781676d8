/*
 * Submits the group notice through GroupApi with only the group id. askNewMemberButton is disabled
 * and a progress dialog is shown first. When the result arrives, the button is enabled again, the
 * progress is dismissed and a tip reports the outcome. onLoadMore is then called whatever the
 * result.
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

public class NoticeSaveTask extends AsyncTask<Integer , Void, BaseJsonBean> {
    
    final GroupNoticeCenter activity; 
      
    public NoticeSaveTask(GroupNoticeCenter activity) {
        super();
        this.activity = activity;
    }
    
    protected BaseJsonBean saveNotice(Integer ... params) {
        // The parameters are ignored; the request depends only on groupId.
        return GroupApi.submitGroupNotice(activity.groupId);
    }
    
    protected void onNoticeSaved(BaseJsonBean result) {
        super.onPostExecute(result);
        MessageUtils.dismissProgress();
        // The button is enabled again before the result is checked, so a failure or a null result
        // still allows a retry.
        activity.askNewMemberButton.setEnabled(true);
        if (result != null) {
            if (result.result == 1) {
                // Success shows the server's message with the happy icon. Failure uses the sad
                // icon and either the server's message or a default string.
                InputMethodUtil.showTip(activity.context, 0.7f, 
                        2000L, Drawable2.messager_ico120_happy, result.msg);
            } else {
                String tip = null;
                if (result.msg != null && !TextUtils.isEmpty(result.msg)) {
                    tip = result.msg;
                } else {
                    tip = activity.context.getString(Strings.groups_text_modify_groupchat_failure_label);
                }
                InputMethodUtil.showTip(activity.context, 0.7f, 
                        2000L, Drawable2.messager_ico120_sad, tip);
            }
        } 
        // onLoadMore runs for a null result too, so the activity refreshes after every attempt.
        activity.onLoadMore();
    }
    
    @Override
    protected BaseJsonBean doInBackground(Integer... params) {
        return saveNotice(params);
    }
    
    @Override
    protected void onPostExecute(BaseJsonBean result) {
        onNoticeSaved(result);
    }
    
    @Override
    protected void onPreExecute() {
        activity.askNewMemberButton.setEnabled(false);
        MessageUtils.showProgress(activity.context, Strings.message_send_request, true);
        super.onPreExecute();
    }

}
