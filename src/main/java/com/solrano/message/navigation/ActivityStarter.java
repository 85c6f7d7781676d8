package com.solrano.message.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.solrano.message.message.MessageDetailActivity;

/**
 * Opens the chat rooms' neighbours: a room's chat screen, a conversation with a member and a
 * member's user card. The room's chat screen and the user card are started by class name, as
 * GroupNavigator starts the groups' screens.
 */
public class ActivityStarter {
	/** A room's chat screen; extras ChatRoomId and user_id. */
	static final String CHAT_ROOM = "com.solrano.message.chatroom.ChatRoomChatDetailAct";
	/** The user card; extras userid, nick and userface. */
	static final String USER_CARD = "com.solrano.message.group.UserCardAct";

	private ActivityStarter() {
	}

	/** The chat screen of room roomId for the signed-in user userId. */
	public static void openChatRoom(Context context, int roomId, int userId) {
		Intent intent = new Intent().setClassName(context, CHAT_ROOM);
		intent.putExtra("ChatRoomId", roomId);
		intent.putExtra("user_id", userId);
		start(context, intent);
	}

	/**
	 * The conversation of userId (named nick, with face) with sendId (receiveName, receiveFace);
	 * isGroupChat as MessageDetailActivity reads it.
	 */
	public static void openChat(Context context, int userId, String nick, String face, int sendId,
			String receiveName, String receiveFace, int isGroupChat) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("SendName", nick);
		intent.putExtra("userFace", face);
		intent.putExtra("send_id", sendId);
		intent.putExtra("receiveName", receiveName);
		intent.putExtra("receiveFace", receiveFace);
		intent.putExtra("isGroupChat", isGroupChat);
		start(context, intent);
	}

	/** The user card of userId. */
	public static void openUserCard(Context context, int userId, String nick, String face) {
		Intent intent = new Intent().setClassName(context, USER_CARD);
		intent.putExtra("userid", userId);
		intent.putExtra("nick", nick);
		intent.putExtra("userface", face);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
