/*
 * Sends the group's message setting to the server, using the first parameter as the value, and
 * shows a progress dialog from start to finish. On success it shows the server's message in a
 * TipDialog; on failure it shows the server's message or a default tip. In every case it then
 * re-reads the current user's group record from GroupUserDao and calls checkRadio, so the choice
 * on screen reflects the stored state.
 */
package com.solrano.message.group;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

public class ModifyGroupTask extends AsyncTask<Integer , Void, BaseJsonBean> {
    
    final GroupMessageSetAct activity; 
      
    public ModifyGroupTask(GroupMessageSetAct activity) {
        super();
        this.activity = activity;
    }
    
    protected BaseJsonBean modifyGroup(Integer ... params) {
        // Without parameters no request is made and null is returned. The post step then shows no
        // tip but still re-reads the record.
        if (params != null && params.length > 0) {
            return GroupApi.setMessageSetting(activity.groupId, params[0], activity.context);
        }
        return null;
    }
    
    protected void onModifyGroupResult(BaseJsonBean result) {
        super.onPostExecute(result);
        MessageUtils.dismissProgress();
        if (result != null) {
            // A result of 1 means success; any other value is treated as failure.
            if (result.result == 1) {
                TipDialog d = new TipDialog(activity.context, 0.5f, 0.0f, 
                        Drawable2.messager_ico120_tip, result.msg);
                d.setDuration(2000L);
                d.setCloseListener(new ModifyTipCloseListener(this));
                if (!activity.isFinishing()) {
                    d.show();
                }
            } else {
                String tip = null;
                // A null or empty server message falls back to the default failure string.
                if (result.msg != null && !TextUtils.isEmpty(result.msg)) {
                    tip = result.msg;
                } else {
                    tip = activity.context.getString(Strings.groups_text_modify_groupchat_failure_label);
                }
                InputMethodUtil.showTip(activity.context, 0.7f, 
                        2000L, Drawable2.messager_ico120_sad, tip);
            }
        }
        // This runs after success, failure or a null result, so the radio choice is reset from the
        // DAO even when the request failed.
        GroupUserDao dao = new GroupUserDao(activity.context);
        activity.currentUser = dao.getGroupUser(activity.groupId, UserInfo.userId);
        activity.checkRadio();
    }
    
    @Override
    protected BaseJsonBean doInBackground(Integer... params) { 
        return modifyGroup(params);
    }
    
    @Override
    protected void onPostExecute(BaseJsonBean result) {
        onModifyGroupResult(result);
    }
    
    @Override
    protected void onPreExecute() {
        // The progress dialog is shown before the background work begins and is dismissed at the
        // start of the post step.
        MessageUtils.showProgress(activity.context, Strings.message_send_request, true);
        super.onPreExecute();
    }

}
