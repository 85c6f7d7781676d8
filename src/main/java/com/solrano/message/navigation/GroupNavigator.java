package com.solrano.message.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.message.MessageDetailActivity;

/**
 * Opens the message part's screens: a conversation with a user (openChat) and the picker of
 * receivers for a new message (pickReceivers); the friends' and groups' screens are started by
 * class name.
 */
public class GroupNavigator {
	/** The receivers' picker, a friends' screen, started by class name. */
	static final String RECEIVER_PICKER = "com.solrano.message.friend.activity.FriendSendMsgActivity";
	/** The picker's request code; its result holds the chosen UserBeans under "RECEIVERS". */
	public static final int REQUEST_RECEIVERS = 88;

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

	/** The groups' screens, each started by class name. */
	static final String GROUP = "com.solrano.message.group.";
	/** The chat room member's card. */
	static final String ROOM_CARD = "com.solrano.message.chatroom.ChatRoomCardAct";
	/** A user's card, as the chat screen's avatars open it. */
	static final String USER_CARD = "com.solrano.message.group.UserCardAct";

	/** Starts intent, with a new task when context is no activity; a screen the app lacks is skipped. */
	static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** An intent for the group screen named (a class of com.solrano.message.group) with GROUPID. */
	static Intent group(Context context, String screen, int groupId) {
		return new Intent().setClassName(context, GROUP + screen).putExtra("GROUPID", groupId);
	}

	/** A group's card: the owner's (GroupCardHostAct) for its owner, else GroupCardNormalAct (ActionType 1 member, 2 not). */
	public static void openGroupCard(Context context, int groupId) {
		GroupBeanStore store = new GroupBeanStore(context);
		GroupBean group = store.getGroup(groupId);
		if (group != null && group.userid == UserInfo.userId && store.exists(UserInfo.userId, groupId)) {
			start(context, group(context, "GroupCardHostAct", groupId));
		} else {
			start(context, group(context, "GroupCardNormalAct", groupId)
					.putExtra("ActionType", store.exists(UserInfo.userId, groupId) ? 1 : 2));
		}
	}

	/** The groups' search, where a group is found and joined. */
	public static void openGroupSearch(Context context) {
		start(context, new Intent().setClassName(context, GROUP + "GroupSearchAct"));
	}

	/** Creating a group: CreateGroupChatAct (activityType 1). */
	public static void openCreateGroup(Context context) {
		start(context, new Intent().setClassName(context, GROUP + "CreateGroupChatAct").putExtra("activityType", 1));
	}

	/** userId's chat in group groupId: the chat screen with the group as the other side. */
	public static void openGroupChat(Context context, int userId, String nick, String face, int groupId,
			String groupName, String groupFace, int isGroupChat) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("SendName", nick);
		intent.putExtra("userFace", face);
		intent.putExtra("send_id", groupId);
		intent.putExtra("receiveName", groupName);
		intent.putExtra("receiveFace", groupFace);
		intent.putExtra("isGroupChat", isGroupChat);
		start(context, intent);
	}

	/** Same as openGroupChat. */
	public static void startGroupChat(Context context, int userId, String nick, String face, int groupId,
			String groupName, String groupFace, int isGroupChat) {
		openGroupChat(context, userId, nick, face, groupId, groupName, groupFace, isGroupChat);
	}

	/** Inviting friends into a group: InviteGroupAct (groupid). */
	public static void openGroupInvite(Context context, int groupId) {
		start(context, new Intent().setClassName(context, GROUP + "InviteGroupAct").putExtra("groupid", groupId));
	}

	/** Same as openGroupInvite. */
	public static void openAddGroupMember(Context context, int groupId) {
		openGroupInvite(context, groupId);
	}

	/** Same as openGroupInvite. */
	public static void openInviteMember(Context context, int groupId) {
		openGroupInvite(context, groupId);
	}

	/** A user's card (userid, nick, userface). */
	public static void openUserCard(Context context, int userId, String nick, String face) {
		start(context, new Intent().setClassName(context, USER_CARD).putExtra("userid", userId)
				.putExtra("nick", nick).putExtra("userface", face));
	}

	/** A chat room member's card (RoomID, RoomUserID, UserNick, UserFace). */
	public static void openMember(Context context, int roomId, int userId, String nick, String face) {
		start(context, new Intent().setClassName(context, ROOM_CARD).putExtra("RoomID", roomId)
				.putExtra("RoomUserID", userId).putExtra("UserNick", nick).putExtra("UserFace", face));
	}

	/** Managing a group's members: ManageGroupAct. */
	public static void openMemberManage(Context context, int groupId) {
		start(context, group(context, "ManageGroupAct", groupId));
	}

	/** A group's requests and notices: GroupNoticeCenter. */
	public static void openMessageCenter(Context context, int groupId) {
		start(context, group(context, "GroupNoticeCenter", groupId));
	}

	/** Who may join: GroupPermissionSetAct. */
	public static void openJoinPurview(Context context, int groupId) {
		start(context, group(context, "GroupPermissionSetAct", groupId));
	}

	/** The group's message tips: GroupMessageSetAct. */
	public static void openMessageTips(Context context, int groupId) {
		start(context, group(context, "GroupMessageSetAct", groupId));
	}

	/** Same as openMessageTips. */
	public static void startMessageSet(Context context, int groupId) {
		openMessageTips(context, groupId);
	}

	/** All the group's members: GroupMemberDetailAct. */
	public static void startMemberList(Context context, int groupId) {
		start(context, group(context, "GroupMemberDetailAct", groupId));
	}

	/** Editing the group: type 3 its name, 0 its notice (ModifyGroupMessageAct, GROUPID and USERID). */
	public static void openGroupEdit(Context context, int groupId, int userId, int type) {
		Intent intent = group(context, "ModifyGroupMessageAct", groupId).putExtra("USERID", userId);
		if (type == 3) {
			intent.setAction("com.solrano.group.modifyGroupName.action");
		} else if (type == 0) {
			intent.setAction("com.solrano.group.modify.announcement.action");
		}
		start(context, intent);
	}

	/** Asking to join a group (ModifyGroupMessageAct's apply page, GROUPID and USERID). */
	public static void startAddGroup(Context context, int groupId, int userId, int type) {
		start(context, group(context, "ModifyGroupMessageAct", groupId).putExtra("USERID", userId)
				.setAction("com.solrano.group.applyjoingroup.action"));
	}
}
