/*
 * Checks the chat rooms list, a room's member list and a member's card under Robolectric, using
 * MessageStub rooms and the local room and friend stores. Each test signs a fresh account in
 * through the login screen and seeds rooms, admins and stored data. It then builds the activity
 * with the extras it reads and asserts visible views, toasts, dialogs and started intents. The
 * ListView helpers measure and lay the list out at a fixed size, so rows exist as children before
 * they are read or tapped. confirm waits for a dialog by its question text and clicks its OK
 * button. tearDown stops the shared ServiceController2.
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.chatroom.ChatRoomCardAct;
import com.solrano.message.chatroom.ChatRoomListAct;
import com.solrano.message.chatroom.ChatRoomMemListAct;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.inter.MainTabActivity;
import com.solrano.message.lexunframemessageback.bean.ChatroomBean;
import com.solrano.message.lexunframemessageback.db.ChatroomStore;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.MessageStub;
import com.solrano.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The chat rooms' list, a room's members and a member's card, one test per part, through
 * ChatRoomListAct, ChatRoomMemListAct and ChatRoomCardAct against MessageStub's rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomListMemberCardTest {
	/**
	 * The Robolectric application; it is the context for every intent and store in these tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs before each test, ahead of any sign-in; the session id is set to 0 before the
		// test's own login.
		StubServer.start();
		UserInfo.sessionId = 0;
	}

	@After
	public void tearDown() {
		// The tests never connect a controller themselves; stopping the instance from getInstance
		// ends any connection the screens opened.
		ServiceController2.getInstance(app).stop();
	}

	/**
	 * Polls the condition for up to 15000 ms, running the main looper's posted work and sleeping
	 * 20 ms between checks; a condition true at entry returns at once.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** A new account signs in through the login screen; its id. */
	private static int signIn(String nick) throws Exception {
		// The shared password below is typed into the login form; each test's account comes from
		// here.
		int id = AccountStub.newAccount(nick, "pwd123", "");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		// Success finishes the login screen; the id check confirms UserInfo now holds this
		// account.
		waitFor(login::isFinishing);
		assertEquals(id, UserInfo.userId);
		return id;
	}

	private static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Only View.VISIBLE counts; a view that is GONE or INVISIBLE returns false.
	 */
	private static boolean shows(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The list's row at position, laid out. */
	private static View row(ListView list, int position) {
		// Measured at exactly 480 by 4000 px, so every row in these small lists is laid out. No
		// header count is subtracted, so these lists are read as having none.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The position of the list's row showing text (in the view id), or -1. */
	private static int position(ListView list, int id, String text) {
		// Lays the list out for each row in turn and compares the text of the view with the given
		// id; rows not laid out are skipped.
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			if (row != null && text.equals(((TextView) row.findViewById(id)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private static void tapRow(ListView list, int position) {
		// Clicks with the laid-out row and the adapter's id for it, as a real tap passes them,
		// then runs the posted work.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth first, the first TextView whose whole text equals the given text, including the view
	 * itself; null when none.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The showing dialog (a confirmation, a tip) with a view showing text, or null. */
	private static Dialog shown(String text) {
		// Searches the dialogs Robolectric recorded as shown, skipping closed ones, so an earlier
		// dialog with the same text no longer matches.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Confirms the showing dialog that asks question. */
	private static void confirm(String question) throws Exception {
		// shown is called again after the wait, because the wait's lambda cannot hand the dialog
		// back.
		waitFor(() -> shown(question) != null);
		shown(question).findViewById(R.id.pmsg_dialog_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A room for the local store only; the rooms below are ids the server does not have.
	 */
	private static ChatroomBean room(int roomid, String name, int usercount, int max) {
		ChatroomBean room = new ChatroomBean();
		room.roomid = roomid;
		room.roomname = name;
		room.usercount = usercount;
		room.maxusercount = max;
		return room;
	}

	private ChatRoomCardAct card(int roomId, int userId, String nick) {
		Intent intent = new Intent(app, ChatRoomCardAct.class);
		intent.putExtra("RoomID", roomId);
		intent.putExtra("RoomUserID", userId);
		intent.putExtra("UserNick", nick);
		// An empty face extra; the card is opened without a picture.
		intent.putExtra("UserFace", "");
		return Robolectric.buildActivity(ChatRoomCardAct.class, intent).setup().get();
	}

	private ChatRoomMemListAct members(int roomId) {
		Intent intent = new Intent(app, ChatRoomMemListAct.class);
		intent.putExtra("ChatRoomId", roomId);
		return Robolectric.buildActivity(ChatRoomMemListAct.class, intent).setup().get();
	}

	/** The host's chat rooms tab; stored rooms first, the server's on resume (stored); a room opens its chat; a full room toasts first. */
	@Test
	public void roomListShowsStoredThenServerRoomsAndOpensARoom() throws Exception {
		int me = signIn("房客");
		// Both rooms have this account as a member; the second holds at most 1, so it is full.
		int open = MessageStub.addRoom("开放房间" + me, 10, me);
		int full = MessageStub.addRoom("满员房间" + me, 1, me);
		// A stored room the server does not have; it shows before the server's list arrives and is
		// gone after.
		new ChatroomStore(app).saveChatrooms(Collections.singletonList(room(999, "旧房间", 3, 9)));

		// the host's chat rooms tab, as its LocalActivityManager starts it (Robolectric's tab host
		// records the tabs but starts no activity)
		MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(((ShadowTabHost) Shadow.extract(host.getTabHost()))
				.getSpecByTag(MainTabActivity.TAB_CHATROOMS));
		assertEquals(string(R.string.chat_room_text_label),
				((TextView) tab.getIndicatorAsView().findViewById(R.id.main_tab_label_id)).getText().toString());
		Intent content = tab.getContentAsIntent();
		assertEquals(ChatRoomListAct.class.getName(), content.getComponent().getClassName());
		ActivityController<ChatRoomListAct> controller = Robolectric.buildActivity(ChatRoomListAct.class, content);
		// The activity is fetched before create so the host can be set as its parent before
		// onCreate runs, as the tab host would do.
		ChatRoomListAct screen = controller.get();
		shadowOf(screen).setParent(host);
		controller.create();
		ListView list = (ListView) screen.findViewById(R.id.message_listView_id);
		// After create only, the list shows the stored room at its first row.
		assertEquals(0, position(list, R.id.chat_room_room_head_id, "旧房间"));
		// The resume fetches the server's rooms; the wait below ends once they show and the stored
		// one is gone.
		controller.start().resume();
		assertEquals(UserInfo.nick, text(screen, R.id.message_title_id));
		waitFor(() -> position(list, R.id.chat_room_room_head_id, "满员房间" + me) >= 0);
		assertEquals(-1, position(list, R.id.chat_room_room_head_id, "旧房间"));
		int row = position(list, R.id.chat_room_room_head_id, "开放房间" + me);
		// The member count shows 1, the one member the room was created with.
		assertEquals("1", ((TextView) row(list, row).findViewById(R.id.chat_room_peoples_number_id)).getText().toString());
		List<ChatroomBean> stored = new ChatroomStore(app).getChatrooms();
		// The store now holds as many rooms as the list shows, so the server's list was saved; the
		// saved row keeps the room's limit of 10.
		assertEquals(list.getCount(), stored.size());
		assertEquals(10, new ChatroomStore(app).findById(open).maxusercount);

		tapRow(list, row);
		Intent started = shadowOf(screen).getNextStartedActivity();
		// The class is named as a string here; the intent's extras are the room id and the current
		// user id.
		assertEquals("com.solrano.message.chatroom.ChatRoomChatDetailAct", started.getComponent().getClassName());
		assertEquals(open, started.getIntExtra("ChatRoomId", 0));
		assertEquals(me, started.getIntExtra("user_id", 0));

		tapRow(list, position(list, R.id.chat_room_room_head_id, "满员房间" + me));
		// A full room shows the join-error toast with its limit of 1, yet the chat screen is still
		// started for it.
		assertEquals(string(R.string.chat_room_jion_error_label, 1), ShadowToast.getTextOfLatestToast());
		assertEquals(full, shadowOf(screen).getNextStartedActivity().getIntExtra("ChatRoomId", 0));
	}

	/** The room's members with the count and the admin badge; none shows the empty view; a member opens the card. */
	@Test
	public void memberListShowsMembersAndOpensAMembersCard() throws Exception {
		int me = signIn("看客");
		int other = AccountStub.newAccount("房管", "pwd123", "");
		int roomId = MessageStub.addRoom("成员房间", 10, me);
		// Making the second account an admin also counts it among the members, since the list
		// reaches 2.
		MessageStub.makeRoomAdmin(roomId, other);

		ChatRoomMemListAct screen = members(roomId);
		ListView list = (ListView) screen.findViewById(R.id.message_listView_id);
		waitFor(() -> list.getCount() == 2);
		// The title shows the online count from the loaded list, 2 here and 0 for the empty room.
		assertEquals(string(R.string.chat_room_text_on_line_label, 2), text(screen, R.id.message_title_id));
		int adminRow = position(list, R.id.groups_item_groups_user_name_id, "房管");
		// Only the admin's row shows the host badge; the plain member's is GONE.
		assertEquals(View.VISIBLE, row(list, adminRow).findViewById(R.id.groups_ico_text_groups_host).getVisibility());
		int myRow = position(list, R.id.groups_item_groups_user_name_id, "看客");
		assertEquals(View.GONE, row(list, myRow).findViewById(R.id.groups_ico_text_groups_host).getVisibility());

		tapRow(list, adminRow);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatRoomCardAct.class.getName(), started.getComponent().getClassName());
		assertEquals(roomId, started.getIntExtra("RoomID", 0));
		assertEquals(other, started.getIntExtra("RoomUserID", 0));
		// The card intent carries the room, the member's id and its nick.
		assertEquals("房管", started.getStringExtra("UserNick"));

		// A room with no members shows the empty view and hides the list.
		ChatRoomMemListAct empty = members(MessageStub.addRoom("空房间", 10));
		waitFor(() -> shows(empty, R.id.message_empty_view_id));
		assertEquals(View.GONE, empty.findViewById(R.id.message_listView_id).getVisibility());
		assertEquals(string(R.string.chat_room_text_on_line_label, 0), text(empty, R.id.message_title_id));
	}

	/** The card by relation and role: an admin bans, allows and deletes; add friend, send and see information. */
	@Test
	public void cardShowsRelationAndLetsAnAdminBanAllowAndDelete() throws Exception {
		int me = signIn("管理员甲");
		int guest = AccountStub.newAccount("路人乙", "pwd123", "");
		int asker = AccountStub.newAccount("问者丙", "pwd123", "");
		// The guest and the asker are plain members, and this account becomes the room's admin.
		int roomId = MessageStub.addRoom("管理房间", 10, guest, asker);
		MessageStub.makeRoomAdmin(roomId, me);
		// The asker's account gets a question and answer; adding the asker as a friend goes
		// through a check screen below.
		MessageStub.question(asker, "我的名字？", "小明");

		ChatRoomCardAct card = card(roomId, guest, "路人乙");
		// The admin buttons show once the card has loaded this account's role; the guest is not an
		// admin, so no admin tag.
		waitFor(() -> shows(card, R.id.chat_room_bnt_permit_talk_id));
		assertTrue(shows(card, R.id.chat_room_bnt_delete_messages_id));
		assertEquals(View.GONE, card.findViewById(R.id.chat_rooom_card_controller_tag_id).getVisibility());
		assertTrue(shows(card, R.id.friend_paper_bottom_send_msg_btn_layout));
		assertTrue(shows(card, R.id.friend_paper_bottom_add_friend_btn_layout));
		// While the guest can talk, the ban button's label reads the ban text; after a ban it
		// reads the permit text.
		assertEquals(string(R.string.chat_room_text_ban_talk), text(card, R.id.chat_room_ban_lable_id));

		card.findViewById(R.id.chat_room_bnt_permit_talk_id).performClick();
		// Each admin action asks first; the text of its confirmation names the action.
		confirm(string(R.string.chat_room_stop_send_msg_label));
		waitFor(() -> string(R.string.chat_room_text_permit_talk).equals(text(card, R.id.chat_room_ban_lable_id)));
		// A tip dialog names the banned member.
		assertNotNull(shown("已禁止路人乙发言"));
		card.findViewById(R.id.chat_room_bnt_permit_talk_id).performClick();
		confirm(string(R.string.chat_room_allow_send_msg_label));
		waitFor(() -> string(R.string.chat_room_text_ban_talk).equals(text(card, R.id.chat_room_ban_lable_id)));

		card.findViewById(R.id.chat_room_bnt_delete_messages_id).performClick();
		confirm(string(R.string.chat_room_delete_msg_label));
		// The stub records one deletion, and the card broadcasts the clear action for the guest in
		// this room.
		waitFor(() -> MessageStub.deletions(roomId) == 1 && !shadowOf(app).getBroadcastIntents().isEmpty());
		Intent clear = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.android.solrano.pmsg.clear.chat.room.message.action", clear.getAction());
		assertEquals(roomId, clear.getIntExtra("RoomID", 0));
		assertEquals(guest, clear.getIntExtra("RoomUserID", 0));

		card.findViewById(R.id.friend_paper_bottom_add_friend_btn_layout).performClick();
		// The guest has no question, so the add succeeds directly and the success dialog shows.
		waitFor(() -> shown(string(R.string.friend_dialog_congratulate_add_friend_success)) != null);

		card.findViewById(R.id.friend_paper_bottom_send_msg_btn_layout).performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
		// The private chat opens with the guest as send_id and this account as user_id.
		assertEquals(guest, chat.getIntExtra("send_id", 0));
		assertEquals(me, chat.getIntExtra("user_id", 0));

		ChatRoomCardAct askerCard = card(roomId, asker, "问者丙");
		askerCard.findViewById(R.id.friend_paper_bottom_add_friend_btn_layout).performClick();
		waitFor(() -> shadowOf(askerCard).peekNextStartedActivity() != null);
		Intent check = shadowOf(askerCard).getNextStartedActivity();
		assertEquals("com.solrano.message.friend.activity.FriendCheckActivity", check.getComponent().getClassName());
		// The extra named answer carries the asker's question text, along with the asker's id.
		assertEquals("我的名字？", check.getStringExtra("answer"));
		assertEquals(asker, check.getIntExtra("friendId", 0));

		// A friend's card in a room the user does not manage: send only, no admin buttons, the admin's tag.
		UserBean friend = new UserBean();
		friend.userid = me;
		friend.friuserid = guest;
		friend.frinick = "路人乙";
		new FriendDataManager(app).saveFriend(friend);
		// A room where the guest is the admin and this account is a plain member, so the card
		// shows the guest's admin tag and no admin buttons.
		int other = MessageStub.addRoom("别人的房间", 10, me);
		MessageStub.makeRoomAdmin(other, guest);
		ChatRoomCardAct friendCard = card(other, guest, "路人乙");
		waitFor(() -> shows(friendCard, R.id.chat_rooom_card_controller_tag_id));
		assertEquals(View.GONE, friendCard.findViewById(R.id.chat_room_bnt_permit_talk_id).getVisibility());
		assertEquals(View.GONE, friendCard.findViewById(R.id.chat_room_bnt_delete_messages_id).getVisibility());
		assertTrue(shows(friendCard, R.id.friend_paper_bottom_send_msg_btn_layout));
		assertEquals(View.GONE, friendCard.findViewById(R.id.friend_paper_bottom_add_friend_btn_layout).getVisibility());
		friendCard.findViewById(R.id.chat_room_btn_see_information_id).performClick();
		Intent info = shadowOf(friendCard).getNextStartedActivity();
		assertEquals("com.solrano.message.group.UserCardAct", info.getComponent().getClassName());
		assertEquals(guest, info.getIntExtra("userid", 0));

		ChatRoomCardAct own = card(other, me, "管理员甲");
		// On this account's own card the whole control area is hidden.
		assertEquals(View.GONE, own.findViewById(R.id.chat_room_control_main).getVisibility());
	}

	/** Offline the lists show the no-network bar and a room does not open; a missing room id closes the screen. */
	@Test
	public void offlineListsShowTheBarAndMissingIdsClose() throws Exception {
		int me = signIn("离线客");
		new ChatroomStore(app).saveChatrooms(Collections.singletonList(room(998, "存着的房间", 1, 9)));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, both lists show the no-network bar.
		shadowOf(cm).setActiveNetworkInfo(null);

		// Built with no intent, the list shows the stored room only.
		ChatRoomListAct screen = Robolectric.buildActivity(ChatRoomListAct.class).setup().get();
		assertTrue(shows(screen, R.id.friend_no_wlan_layout));
		ListView list = (ListView) screen.findViewById(R.id.message_listView_id);
		// Tapping a room while offline shows the network toast and starts nothing.
		tapRow(list, position(list, R.id.chat_room_room_head_id, "存着的房间"));
		assertEquals(string(R.string.network_unvaliable_label), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		ChatRoomMemListAct memberList = members(MessageStub.addRoom("离线房间", 10, me));
		assertTrue(shows(memberList, R.id.friend_no_wlan_layout));

		// With no ChatRoomId extra the member list finishes during setup.
		ChatRoomMemListAct noRoom = Robolectric.buildActivity(ChatRoomMemListAct.class).setup().get();
		assertTrue(noRoom.isFinishing());
		Intent noRoomId = new Intent(app, ChatRoomCardAct.class);
		noRoomId.putExtra("RoomUserID", me);
		// A card with a member id but no RoomID finishes during setup.
		assertTrue(Robolectric.buildActivity(ChatRoomCardAct.class, noRoomId).setup().get().isFinishing());
	}
}
