/*
 * Loads, on the background thread, whether the current user administers the room, plus the card
 * user's admin and black-list flags, and writes them straight into the host activity's fields.
 * onPostExecute then only refreshes the view from those fields, and the task's return value is
 * always null.
 */
package com.solrano.message.chatroom;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.ChatMessageManager;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.bean.ChatroomUserBean;

/**
 * 卡片状态加载异步线程
 * 
 */
public class ChatRoomCardStatusTask extends AsyncTask<Integer, Integer, Integer> {

    /**
     * 宿主
     */
    final ChatRoomCardAct activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            activity
     */
    public ChatRoomCardStatusTask(ChatRoomCardAct activity) {
        super();
        this.activity = activity;
    }

    protected Integer loadUserStatus(Integer... params) {
        // 检测是否是管理员
        BaseJsonBean homeIsAdminJson =
                ChatMessageManager.getInstance(this.activity.context).checkAdmin(
                        this.activity.roomId);
        // A null response, or any result other than 1, counts as not a manager.
        if (homeIsAdminJson != null && homeIsAdminJson.result == 1) {
            this.activity.isManager = true;
        }
        else {
            this.activity.isManager = false;
        }

        // 加载聊天室房间用户信息
        ChatroomUserBean bean =
                ChatMessageManager.getInstance(this.activity.context).getRoomUser(
                        this.activity.roomUserId, this.activity.roomId);

        // If the room user cannot be loaded, showTag and isTalkPermitted keep their previous
        // values.
        if (bean != null) {
            // 管理员标记
            if (bean.isadmin == 1) {
                this.activity.showTag = true;
            }
            else {
                this.activity.showTag = false;
            }

            // 黑名单标记
            if (bean.isblack == 1) {
                // isblack 1 maps to isTalkPermitted true, the same value ChatRoomCardActionTask
                // sets after action 1 succeeds.
                this.activity.isTalkPermitted = true;
            }
            else {
                this.activity.isTalkPermitted = false;
            }

        }

        return null;
    }

    protected void showStatusResult(Integer result) {
        super.onPostExecute(result);
        this.activity.refreshView();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return loadUserStatus(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showStatusResult(result);
    }
}
