/*
 * Fetches the room's member list in the background and, on the UI thread, copies it into the
 * host's members list, then updates the empty state, the online count and the adapter.
 */
package com.solrano.message.chatroom;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.ChatMessageManager;
import com.solrano.message.lexunframemessageback.bean.ChatroomUserBean;
import com.solrano.message.lexunframemessageback.bean.ChatroomUserJsonBean;

import java.util.List;

/**
 * 成员列表加载异步线程
 * 
 */
public class ChatRoomMemListLoadTask extends AsyncTask<Integer, Integer, List<ChatroomUserBean>> {

    /**
     * 宿主
     */
    final ChatRoomMemListAct activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            宿主
     */
    public ChatRoomMemListLoadTask(ChatRoomMemListAct activity) {
        super();
        this.activity = activity;
    }

    protected List<ChatroomUserBean> loadMembers(Integer... params) {
        ChatroomUserJsonBean json = ChatMessageManager.getInstance(
                activity.context).getRoomUsers(activity.roomId);

        List<ChatroomUserBean> result = null;

        // A null response gives a null list, which applyMembers handles the same way as an empty
        // one.
        if (json != null) {
            result = json.list;
        }

        return result;
    }

    protected void applyMembers(List<ChatroomUserBean> result) {
        super.onPostExecute(result);

        activity.hideLoading();

        // A null or empty result leaves the previous members in place and does not notify the
        // adapter; only the empty state and online count are recomputed.
        if (result != null && result.size() > 0) {

            // Calling clear and then addAll replaces the contents while keeping the same list
            // instance.
            activity.members.clear();
            activity.members.addAll(result);
            activity.updateEmptyState();
            activity.updateOnlineCount();
            activity.memberAdapter.notifyDataSetChanged();
        }
        else {
            activity.updateEmptyState();
            activity.updateOnlineCount();
        }
    }

    @Override
    protected List<ChatroomUserBean> doInBackground(Integer... params) {
        return loadMembers(params);
    }

    @Override
    protected void onPostExecute(List<ChatroomUserBean> result) {
        applyMembers(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
