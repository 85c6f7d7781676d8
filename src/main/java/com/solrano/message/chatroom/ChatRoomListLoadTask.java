/*
 * Splits the room fetch across threads: doInBackground asks ChatMessageManager for the rooms and
 * stores any non-null list, then onPostExecute runs on the UI thread and swaps that list into
 * activity.rooms before refreshing the adapter.
 */
package com.solrano.message.chatroom;

import android.os.AsyncTask;
import android.view.View;

import com.solrano.message.lexunframemessageback.ChatMessageManager;
import com.solrano.message.lexunframemessageback.bean.ChatroomBean;
import com.solrano.message.lexunframemessageback.db.ChatroomStore;

import java.util.List;

/**
 * Fetches the server's rooms for ChatRoomListAct and stores them (ChatroomStore); the list then
 * shows them. A failed fetch leaves the rooms shown.
 */
public class ChatRoomListLoadTask extends AsyncTask<Integer, Integer, List<ChatroomBean>> {
	final ChatRoomListAct activity;

	public ChatRoomListLoadTask(ChatRoomListAct activity) {
		this.activity = activity;
	}

	@Override
	protected List<ChatroomBean> doInBackground(Integer... params) {
		List<ChatroomBean> rooms = ChatMessageManager.getInstance(activity.context3).getRooms();
		// A null list means the fetch failed, so nothing is written to the store.
		if (rooms != null) {
			new ChatroomStore(activity.context3).saveChatrooms(rooms);
		}
		return rooms;
	}

	@Override
	protected void onPostExecute(List<ChatroomBean> result) {
		if (result != null) {
			// Clears and refills the existing list rather than replacing it.
			activity.rooms.clear();
			activity.rooms.addAll(result);
			activity.adapter.notifyDataSetChanged();
		}
		// Runs on both outcomes, so an empty list still shows the empty view after a failed first
		// fetch.
		if (activity.emptyView != null) {
			activity.emptyView.setVisibility(activity.rooms.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
