/*
 * Sends a group permission value, the first parameter, to the server while a progress dialog is
 * shown. On success it shows the server's message in a TipDialog; on failure it shows the server's
 * message or a default tip. In every case it then reloads the group from GroupBeanStore and calls
 * updateRadioState, so the radios follow the stored group rather than the tapped choice.
 */
package com.solrano.message.group;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

public class PermissionSaveTask extends AsyncTask<Integer , Void, BaseJsonBean> {
    
    final GroupPermissionSetAct activity; 
      
    public PermissionSaveTask(GroupPermissionSetAct activity) {
        super();
        this.activity = activity;
    }
    
    protected BaseJsonBean savePermission(Integer ... params) {
        // Without parameters no request is made and null is returned. The post step then shows no
        // tip but still reloads the group.
        if (params != null && params.length > 0) {
            return GroupApi.setGroupPermission(activity.groupId, params[0], activity.context);
        }
        return null;
    }
    
    protected void onPermissionSaved(BaseJsonBean result) {
        super.onPostExecute(result);
        MessageUtils.dismissProgress();
        if (result != null) {
            // A result of 1 means success. The dialog is shown only while the activity is not
            // finishing.
            if (result.result == 1) {
                TipDialog d = new TipDialog(activity.context, 0.5f, 0.0f, 
                        Drawable2.messager_ico120_tip, result.msg);
                d.setDuration(2000L);
                d.setCloseListener(new PermissionTipCloseListener(this));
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
                // The failure tip is given the application context, unlike the success dialog,
                // which uses the activity context.
                InputMethodUtil.showTip(activity.context.getApplicationContext(), 0.7f, 
                        2000L, Drawable2.messager_ico120_sad, tip);
            }
        }
        // This runs after every outcome, so the radios always reflect the group as stored locally
        // once the request ends.
        GroupBeanStore store = new GroupBeanStore(activity.context);
        activity.groupBean = store.getGroup(activity.groupId);
        activity.updateRadioState();
    }
    
    @Override
    protected BaseJsonBean doInBackground(Integer... params) {
        return savePermission(params);
    }
    
    @Override
    protected void onPostExecute(BaseJsonBean result) {
        onPermissionSaved(result);
    }
    
    @Override
    protected void onPreExecute() {
        MessageUtils.showProgress(activity.context, Strings.message_send_request, true);
        super.onPreExecute();
    }

}
