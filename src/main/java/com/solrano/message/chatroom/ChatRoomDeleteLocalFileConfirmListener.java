/*
 * Confirm action that deletes the local files of the attachment messages in the chat room list,
 * then resets each stored record and in-memory item so the list no longer points at a local file.
 * Each list item is looked up again in the database by itemno, and the stored bean decides the
 * handling: other users' messages and the user's own are reset to different upload states. The
 * success toast is shown in every case, including when the list is empty.
 */
package com.solrano.message.chatroom;

import android.view.View;
import android.widget.Toast;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.message.util.FileOps;
import com.solrano.sjgsparts.Strings;

import java.util.Iterator;

/**
 * 删除本地文件确认事件事件
 * 
 */
class ChatRoomDeleteLocalFileConfirmListener implements View.OnClickListener {

    /**
     * 父级事件监听器
     */
    final ChatRoomDeleteLocalFileClickListener parent;

    /**
     * 构造函数
     * 
     * @param parent
     *            父级事件监听器
     */
    ChatRoomDeleteLocalFileConfirmListener(ChatRoomDeleteLocalFileClickListener parent) {
        this.parent = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        ChatMessageDao chatMessageDao = new ChatMessageDao(this.parent.activity.context2);

        // 删除列表中消息的本地附件文件
        if (this.parent.activity.messages != null && this.parent.activity.messages.size() > 0) {
            Iterator<ChatroomMsgBeanAttach> iterator = this.parent.activity.messages.iterator();

            while (iterator != null && iterator.hasNext()) {
                ChatroomMsgBeanAttach item = iterator.next();

                // 加载本地文件bean
                ChatroomMsgBeanAttach bean = chatMessageDao.queryByItemNo(item.itemno);

                if (bean != null && bean.userid != this.parent.activity.myUserId
                        && bean.msgtype > 1) {
                    // 删除文件
                    FileOps.deleteFile(bean.localpath);

                    // 设置为未下载
                    bean.uploadstate = 0;
                    bean.uploadsize = 0;
                    bean.localpath = "";

                    // 重置bean
                    chatMessageDao.update(bean);

                    // 重置item
                    item.uploadstate = 0;
                    item.uploadsize = 0;
                    item.localpath = "";
                }

                // 自己发送的文件
                if (bean != null && bean.userid == this.parent.activity.myUserId
                        && bean.msgtype > 1) {
                    FileOps.deleteFile(bean.localpath);

                    // 重置上传状态
                    bean.uploadstate = 4;
                    bean.uploadsize = 0;
                    bean.localpath = "";

                    // 重置bean
                    chatMessageDao.update(bean);

                    // 重置item
                    item.uploadstate = 4;
                    item.uploadsize = 0;
                    item.localpath = "";
                }
            }

            // 更新列表
            if (this.parent.activity.messageAdapter != null) {
                // A single refresh after the loop redraws every changed row.
                this.parent.activity.messageAdapter.notifyDataSetChanged();
            }
        }

        // 显示删除成功
        Toast.makeText(this.parent.activity.context2,
                this.parent.activity.getString(Strings.chat_room_delete_local_file_success_label),
                Toast.LENGTH_SHORT).show();
    }
}
