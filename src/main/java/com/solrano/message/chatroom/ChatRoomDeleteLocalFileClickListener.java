/*
 * Handles the request to delete local attachment files by closing the current dialog and opening a
 * confirm dialog. The confirm dialog's yes action is a ChatRoomDeleteLocalFileConfirmListener that
 * holds this listener, and the confirm step reaches the host activity through it.
 */
package com.solrano.message.chatroom;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

/**
 * 删除本地文件点击事件事件
 * 
 */
class ChatRoomDeleteLocalFileClickListener implements View.OnClickListener {

    /**
     * 宿主
     */
    final ChatRoomChatDetailAct activity;

    /**
     * 外部参数
     */
    private final Dialog dialog;

    /**
     * 构造函数
     * 
     * @param host
     *            宿主
     * @param dialog
     *            外部参数
     */
    ChatRoomDeleteLocalFileClickListener(ChatRoomChatDetailAct host, Dialog dialog) {
        this.activity = host;
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();

        // The room name falls back to the numeric roomId when the room is not loaded or its name
        // is empty; for example, a null room with roomId 12 puts "12" in the prompt.
        String roomName = "";

        if (this.activity.room != null) {
            roomName = this.activity.room.roomname;
        }

        if (roomName == null || TextUtils.isEmpty(roomName)) {
            roomName = "" + this.activity.roomId;
        }

        // The prompt string is a format pattern that takes the room name as its single argument.
        MessageUtils.showConfirmDialog(this.activity.context2,
                new ChatRoomDeleteLocalFileConfirmListener(this),
                null,
                this.activity.context2.getString(Strings.message_delete_yes_label),
                this.activity.context2.getString(Strings.message_delete_no_label),
                String.format(
                        this.activity.context2
                                .getString(Strings.chat_room_ask_delete_local_file_label),
                        roomName),
                null);
    }

}
