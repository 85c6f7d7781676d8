/*
 * Click handler that closes the host's edit dialog, copies the attached message's text to the
 * clipboard and confirms with a short toast. Missing or empty content does nothing beyond closing
 * the dialog.
 */
package com.solrano.message.chatroom;

import android.app.Service;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.sjgsparts.Strings;

/**
 * 复制事件监听器
 * 
 */
class ChatRoomCopyClickListener implements View.OnClickListener {

    /**
     * 宿主
     */
    final ChatRoomChatDetailAct activity;

    /**
     * 外部参数
     */
    private final ChatroomMsgBeanAttach attach;

    /**
     * 构造函数
     * 
     * @param host
     *            宿主
     * @param attach
     *            实体
     */
    ChatRoomCopyClickListener(ChatRoomChatDetailAct host, ChatroomMsgBeanAttach attach) {
        this.activity = host;
        this.attach = attach;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // 关闭编辑对话视图
        if (this.activity.editDialog != null && this.activity.editDialog.isShowing()) {
            this.activity.editDialog.dismiss();
            // Clearing the field lets later code see that no edit dialog is open.
            this.activity.editDialog = null;
        }

        // 检测内容是否有效
        if (this.attach != null && this.attach.content != null
                && !TextUtils.isEmpty(this.attach.content)) {

            // 获取剪贴板管理器
            ClipboardManager clipManager = (ClipboardManager) this.activity.context2
                    .getSystemService(Service.CLIPBOARD_SERVICE);

            // 执行复制
            if (clipManager != null) {
                // Any exception from the clipboard is printed and the toast is skipped, so the
                // click does not crash the activity.
                try {
                    clipManager.setText(this.attach.content);
                    Toast.makeText(this.activity.context2, Strings.message_paste_tips,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
