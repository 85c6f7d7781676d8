/*
 * Handles a tap on the resend button of a failed group-send row. It reloads the stored MessageBean
 * by the row's msgrid through MessageDao and reads a numeric state from keep3. Depending on
 * msgtype and that state, it then hides the button, reports a resend failure, raises a chat
 * notification, or sends the message again through ServiceController2 with the current session id.
 */
package com.solrano.message.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.ChatNotifyManager;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.bean.GroupSendMessageBean;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.sjgsparts.Strings;

class ResendClickListener implements View.OnClickListener {
    private final GroupSendMessageBean bean;
    
    /**
     * Supplies the Context for the DAO, the toasts and the service lookups.
     */
    final GroupSendStatusAdapter adapter;
    
    ResendClickListener(GroupSendStatusAdapter adapter, GroupSendMessageBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
    
    @Override
    public void onClick(View v) {
        MessageDao dao = new MessageDao(adapter.context);
        MessageBean msgBean = dao.getMessage(bean.msgrid);
        // If keep3 is not a number the state stays 0, which leads to a plain resend unless content
        // is empty.
        int state = 0;
        try {
            state = Integer.parseInt(msgBean.keep3);
        }
        catch (Exception e) {}
        int chattype = msgBean.msgtype;
        // msgtype is checked first, so a type-1 message only has its button hidden, whatever its
        // state.
        if (chattype == 1) {
            v.setVisibility(View.GONE);
        }
        else if (state == 4) {
            Toast.makeText(adapter.context, adapter.context.getText(Strings.message_resend_failure_label), Toast.LENGTH_SHORT).show();
            v.setVisibility(View.GONE);
        }
        else if (state == 3 || state == 5 || msgBean.content == null || TextUtils.isEmpty(msgBean.content)) {
            // Types other than 2, 3, 4 and 10 keep an empty label. For example, type 3 with state
            // 5 notifies with "[图片]".
            String msgTypeStr = "";
            if (chattype == 2) {
                msgTypeStr = "[语音]";
            }
            else if (chattype == 3) {
                msgTypeStr = "[图片]";
            }
            else if (chattype == 4) {
                msgTypeStr = "[视频]";
            }
            else if (chattype == 10) {
                msgTypeStr = "[文件]";
            }
            ChatNotifyManager chatNotifyManager = ChatNotifyManager.getInstance(adapter.context);
            // When rid is not positive, or the type is 1 or less, nothing happens and the button
            // stays visible.
            if (chatNotifyManager != null && bean.rid > 0 && chattype > 1) {
                chatNotifyManager.sendNotification(msgBean.keep1, msgTypeStr, msgBean.senderid, msgBean.rid + "");
                v.setVisibility(View.GONE);
            }
        }
        else {
            // A failed send is reported and the button stays visible for another try.
            try {
                ServiceController2.getInstance(adapter.context.getApplicationContext()).sendMessage(msgBean, UserInfo.sessionId);
                v.setVisibility(View.GONE);
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(adapter.context, adapter.context.getText(Strings.message_send_failure_label), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
