/*
 * Socket message callback tied to one ChatRoomChatDetailAct. Of all its callback methods only
 * onBroadcastMsg does work. It parses the JSON payload into a ChatroomMsgBeanAttach and hands that
 * bean, with its chataward field, to a ChatRoomMsgUpdateTask run on the activity's UI thread.
 * Every other callback body is empty.
 */
package com.solrano.message.chatroom;

import android.text.TextUtils;

import com.solrano.message.lexunframeservice.control.MessageSocketCallback;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;

/**
 * 聊天室详情页的消息回调，只处理广播消息
 */
public class ChatRoomChatDetailCallback implements MessageSocketCallback {

    /**
     * The activity is used only to reach its UI thread in onBroadcastMsg.
     */
    final ChatRoomChatDetailAct activity;

    public ChatRoomChatDetailCallback(ChatRoomChatDetailAct activity3) {
        this.activity = activity3;
    }

    @Override
    public void onDisplayMsg(int msgID, int uid, String displayMsg) {

    }

    @Override
    public void onCustomMsg(String customMsg) {

    }

    @Override
    public void onP2pMsg(String p2pMsg) {

    }

    @Override
    public void onFindSessionMsg(String findSessionMsg) {

    }

    @Override
    public void onFetchOffMsg(String fetchOffMsg) {

    }

    @Override
    public void onAtMsg(String atMsg) {

    }

    @Override
    public void onSysParamsMsg(String sysParmsMsg) {

    }

    @Override
    public void onBroadcastMsg(String broadcastMsg) {
        // The view update goes through runOnUiThread, which runs it at once when already on the UI
        // thread and posts it otherwise. Empty payloads and null parse results are skipped. Any
        // exception from parsing is printed and not passed back to the socket caller.
        try {
            if (!TextUtils.isEmpty(broadcastMsg)) {
                ChatroomMsgBeanAttach msgBeanAttach = com.solrano.common.util.JsonUtil.fromJson(broadcastMsg, ChatroomMsgBeanAttach.class);
                if (msgBeanAttach != null) {
                    String chatAward = msgBeanAttach.chataward;
                    activity.runOnUiThread(new ChatRoomMsgUpdateTask(this, msgBeanAttach, chatAward));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFunctionMsg(String functionMsg) {

    }

    @Override
    public void showContent(int state, int type, String content) {
    }

    @Override
    public void onReceiveMessage(String content) {
    }

    @Override
    public void onOfflineMessage(String content) {
    }

    @Override
    public void onTips(String content) {
    }

    @Override
    public void onRelateMessage(String content) {
    }

    @Override
    public void onOtherE(String content) {
    }

    @Override
    public void onOtherF(String content) {
    }

    @Override
    public void onOtherG(String content) {
    }

    @Override
    public void onOtherH(String content) {
    }
}
