/*
 * Asks the server to join the host's chat room. On failure it posts a ChatRoomJoinFailureTask to
 * the UI thread with the server's message, or a generic failure string when none is given; on
 * success it does nothing more. Its UI step goes through runOnUiThread, so run can be called from
 * a background thread.
 */
package com.solrano.message.chatroom;

import android.text.TextUtils;

import com.solrano.message.lexunframemessageback.ChatMessageManager;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.sjgsparts.Strings;

/**
 * 加入聊天室异步线程
 * 
 */
class ChatRoomJoinTask implements Runnable {

    /**
     * 宿主
     */
    final ChatRoomChatDetailAct activity;

    /**
     * 构造函数
     * 
     * @param host
     *            宿主
     */
    ChatRoomJoinTask(ChatRoomChatDetailAct host) {
        this.activity = host;
    }

    @Override
    public void run() {

        // 试图加入聊天室
        BaseJsonBean joinBean = ChatMessageManager.getInstance(activity.context2)
                .joinRoom(activity.roomId);

        // 判断是否成功加入聊天室
        if (joinBean == null || joinBean.result != 1) {
            // 加入失败的提示消息
            String warnStr = this.activity.context2
                    .getString(Strings.chat_room_text_join_chat_room_failure_label);

            // 更新错误提示
            if (joinBean != null && joinBean.msg != null
                    && !TextUtils.isEmpty(joinBean.msg)) {
                warnStr = joinBean.msg;
            }

            // 更新UI
            this.activity.runOnUiThread(new ChatRoomJoinFailureTask(this, warnStr));
        }
    }

}
