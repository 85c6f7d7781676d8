package com.solrano.message.chatroom;

import android.text.TextUtils;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatroomMsgDao;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;

/**
 * 聊天室消息更新任务
 * 
 */
class ChatRoomMsgUpdateTask implements Runnable {

    /**
     * 外部参数
     */
    private final ChatroomMsgBeanAttach attach;
    private final String tipText;

    /**
     * 宿主
     */
    final ChatRoomChatDetailCallback host;

    /**
     * 构造函数
     * 
     * @param host
     *            宿主
     * @param attach
     *            实体对象
     * @param tipText
     *            提示信息
     */
    ChatRoomMsgUpdateTask(ChatRoomChatDetailCallback host, ChatroomMsgBeanAttach attach, String tipText) {
        this.host = host;
        this.attach = attach;
        this.tipText = tipText;
    }

    @Override
    public void run() {

        // 滚动视图位置
        host.activity.messageList.getFirstVisiblePosition();
        // Read before the new message is added, so it tells whether the list was showing its end
        // before this update.
        int lastVisible = host.activity.messageList.getLastVisiblePosition();

        // A message already in the list only gets its attachment row refreshed. A new message is
        // appended only when it belongs to the open room and the screen's account has it stored
        // (not another account's copy on the device, nor a local copy the server's replaced): its
        // stored copy.
        if (host.activity.containsMessage(attach)) {
            host.activity.refreshAttachment(attach.itemno);
            if (!TextUtils.isEmpty(tipText) && !host.activity.isFinishing()) {
                MessageUtils.showTipPopup(host.activity, host.activity.findViewById(Id.chat_detail_main),
                        Drawable2.messager_ico36_add_lebi_img, tipText);
            }
        }
        else {
            ChatroomMsgBeanAttach stored = new ChatroomMsgDao(host.activity).find(host.activity.myUserId, attach.itemno);
            if (attach.roomid == host.activity.roomId && stored != null) {
                boolean isToEnd = false;
                // Compared with the count before the add. With 10 messages, a last visible
                // position of 10 or more counts as being at the end.
                if (lastVisible >= host.activity.messages.size()) {
                    isToEnd = true;
                }

                if (host.activity.messages != null) {
                    host.activity.messages.add(stored);
                    host.activity.messageAdapter.notifyDataSetChanged();
                    // Own messages always scroll to the end; others only if the list was already
                    // there.
                    if (attach.userid == UserInfo.userId || isToEnd) {
                        // 滚至最底部
                        host.activity.messageList.setSelection(host.activity.messages.size());
                    }
                }

            }
        }

    }

}
