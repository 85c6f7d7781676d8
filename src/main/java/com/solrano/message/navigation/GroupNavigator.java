package com.solrano.message.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.solrano.common.user.UserInfo;
import com.solrano.message.message.MessageDetailActivity;

/**
 * Opens the message part's screens: a conversation with a user (openChat) and the picker of
 * receivers for a new message (pickReceivers). The friends' and groups' issues add their screens.
 */
public class GroupNavigator {
	/** The receivers' picker: the friends' issue brings it, so it is started by class name. */
	static final String RECEIVER_PICKER = "com.solrano.message.friend.activity.FriendSendMsgActivity";
	/** The picker's request code; its result holds the chosen UserBeans under "RECEIVERS". */
	public static final int REQUEST_RECEIVERS = 88;
	/** A user's card (userid, nick, userface): the friends' and groups' issues bring it. */
	static final String USER_CARD = "com.solrano.message.group.UserCardAct";
	/** A group's card (GROUPID): the groups' issue brings it. */
	static final String GROUP_CARD = "com.solrano.message.group.GroupCardNormalAct";
	/** The groups' search: the groups' issue brings it. */
	static final String GROUP_SEARCH = "com.solrano.message.group.GroupSearchAct";

	private GroupNavigator() {
	}

	/** The signed-in user's conversation with userId (nick and face are the other side's). */
	public static void openChat(Context context, int userId, String nick, String face) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		intent.putExtra("user_id", UserInfo.userId);
		intent.putExtra("send_id", userId);
		intent.putExtra("receiveName", nick);
		intent.putExtra("receiveFace", face);
		intent.putExtra("userFace", UserInfo.userFace);
		intent.putExtra("SendName", UserInfo.nick);
		intent.putExtra("SendLxt", UserInfo.lxt);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Asks the friends' picker for the receivers of a new message (request REQUEST_RECEIVERS). */
	public static void pickReceivers(Activity activity) {
		Intent intent = new Intent().setClassName(activity, RECEIVER_PICKER);
		try {
			activity.startActivityForResult(intent, REQUEST_RECEIVERS);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The card of user userId (nick and face as the caller shows them). */
	public static void openUserCard(Context context, int userId, String nick, String face) {
		Intent intent = new Intent().setClassName(context, USER_CARD);
		intent.putExtra("userid", userId);
		intent.putExtra("nick", nick);
		intent.putExtra("userface", face);
		start(context, intent);
	}

	/** The card of group groupId. */
	public static void openGroupCard(Context context, int groupId) {
		Intent intent = new Intent().setClassName(context, GROUP_CARD);
		intent.putExtra("GROUPID", groupId);
		start(context, intent);
	}

	/** The groups' search, where a group is found and joined. */
	public static void openGroupSearch(Context context) {
		start(context, new Intent().setClassName(context, GROUP_SEARCH));
	}

	/** Starts a screen of a later issue (not there yet: nothing). */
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
