/*
 * Drives the group creation, member management and invite screens under Robolectric against
 * StubServer, which starts before each test. Each test makes fresh accounts with AccountStub,
 * links friends or groups through MessageStub, signs the owner in through LoginAct so
 * UserInfo.userId holds it, and syncs the friends to the device before opening a screen.
 * Background work is waited out with waitFor, which keeps advancing the main looper so posted
 * callbacks run. Assertions read the screens' views, every tip dialog shown so far, the next
 * started intent, and the local stores the screens write (GroupBeanStore, GroupUserDao).
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.friendlib.manager.FriendListFetcher;
import com.solrano.message.group.CreateGroupChatAct;
import com.solrano.message.group.InviteGroupAct;
import com.solrano.message.group.ManageGroupAct;
import com.solrano.message.group.ModifyGroupMessageAct;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.MessageStub;
import com.solrano.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Creating a group (CreateGroupChatAct) and its refusals, managing members (ManageGroupAct)
 * and inviting users (InviteGroupAct), through the screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateManageInviteTest {
	/**
	 * Robolectric's application, used as the context for intents, string lookups and the local
	 * stores.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * Polls the condition until it returns true, failing with "timed out" once 15 seconds of
	 * wall-clock time have passed. Each round idles the main looper by 20 ms of simulated time, so
	 * work posted to it runs, then sleeps 20 ms of real time so background threads can progress.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// The deadline is checked only after a false condition, so a condition that is already
			// true returns at once and never fails.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static int account(String nick) {
		// Every account gets the password "pwd123", which signIn types in.
		return AccountStub.newAccount(nick, "pwd123", "");
	}

	/**
	 * Signs in through the real login screen instead of setting UserInfo directly, so the app's
	 * own session setup runs.
	 */
	private static void signIn(int id) throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		// The login screen finishes itself on success; the userId check then confirms the session
		// belongs to this id and not an earlier test's.
		waitFor(login::isFinishing);
		assertEquals(id, UserInfo.userId);
	}

	private static boolean tipShown(String text) {
		// ShadowDialog keeps every dialog shown during the test, so a tip counts even if it has
		// already been dismissed or a later dialog covers it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof TipDialog && text.equals(((TextView) d.findViewById(R.id.pmsg_tip_text)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** Signs in a new owner with friends b and c, stored on the device by the friend sync. */
	private int ownerWithFriends(int b, int c) throws Exception {
		int a = account("群主" + b);
		MessageStub.befriend(a, b);
		MessageStub.befriend(a, c);
		signIn(a);
		// Runs the friend sync so both friends land in the device database; the wait below polls
		// queryFriends until exactly two rows are there.
		new FriendListFetcher(app, 1, null).start2();
		waitFor(() -> new FriendDataManager(app).queryFriends(a, 1).size() == 2);
		return a;
	}

	private CreateGroupChatAct openCreate() throws Exception {
		CreateGroupChatAct act = Robolectric.buildActivity(CreateGroupChatAct.class,
				new android.content.Intent(app, CreateGroupChatAct.class).putExtra("activityType", 1)).setup().get();
		ListView list = act.findViewById(R.id.friend_listView);
		// Three rows means the two friends plus the search header that the tests reach at position
		// 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return act;
	}

	/** The friends listed, one found by the search and checked, none checked refused, the name dialog, the new group. */
	@Test
	public void createGroupFromCheckedFriends() throws Exception {
		int b = account("小北");
		int c = account("小城");
		int a = ownerWithFriends(b, c);
		CreateGroupChatAct act = openCreate();
		// With nothing checked, the create button only shows the choose-friend tip and opens no
		// name dialog.
		act.findViewById(R.id.friend_send_message_add_btn_layout).performClick();
		assertTrue(tipShown(app.getString(R.string.friend_choose_friend_text)));

		// the header search finds 小城; its row checks the friend in the list
		ListView list = act.findViewById(R.id.friend_listView);
		// Row 0 is the search header; clicking its frame switches to the local search field and
		// its result list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.friend_list_search_edit_text_frame).performClick();
		EditText local = act.findViewById(R.id.friend_list_searching_edit_text_frame);
		// Only 小城 matches, so the result list has one row; tapping it checks c in the main
		// selection, which getSelectedFriends reflects.
		local.setText("小城");
		ListView found = act.findViewById(R.id.friend_list_search_local_friend_listview);
		assertEquals(1, found.getAdapter().getCount());
		found.getAdapter().getView(0, null, found).performClick();
		assertEquals(1, act.getSelectedFriends().size());
		assertEquals(c, act.getSelectedFriends().get(0).friuserid);

		act.findViewById(R.id.friend_send_message_add_btn_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = d.findViewById(R.id.pmsg_dialog_input);
		// An empty name is refused without closing the dialog.
		name.setText("");
		d.findViewById(R.id.pmsg_dialog_ok).performClick();
		assertTrue(d.isShowing());
		name.setText("周末骑行");
		d.findViewById(R.id.pmsg_dialog_ok).performClick();
		// A valid name creates the group on the server, shows the created tip and finishes the
		// screen.
		waitFor(act::isFinishing);
		assertTrue(tipShown("已创建周末骑行"));
		GroupBean stored = null;
		// The new group's id is not returned to the test, so the stored group is found by its
		// name; its owner must be a.
		for (GroupBean g : new GroupBeanStore(app).getGroupsByUser(a)) {
			if ("周末骑行".equals(g.groupname)) {
				stored = g;
			}
		}
		assertNotNull(stored);
		assertEquals(a, stored.userid);
	}

	/** The server's refusal of an 11th group shows its msg and the screen stays. */
	@Test
	public void refusedCreateKeepsScreen() throws Exception {
		int b = account("小南");
		int c = account("小西");
		int a = ownerWithFriends(b, c);
		// Ten groups made straight on the server, so the create through the screen is the eleventh
		// and the server refuses it.
		for (int i = 0; i < 10; i++) {
			MessageStub.createGroup(a, "旧群" + i, b);
		}
		CreateGroupChatAct act = openCreate();
		ListView list = act.findViewById(R.id.friend_listView);
		// Row 1 is the first friend after the search header; checking it gets past the
		// empty-selection tip.
		list.getAdapter().getView(1, null, list).findViewById(R.id.friend_list_item_layout).performClick();
		act.findViewById(R.id.friend_send_message_add_btn_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.pmsg_dialog_input)).setText("第十一个");
		d.findViewById(R.id.pmsg_dialog_ok).performClick();
		// The refusal message from the server comes back as a tip, and the screen does not finish.
		waitFor(() -> tipShown("最多只能创建10个群"));
		assertFalse(act.isFinishing());
	}

	/** The owner on top, the search filter, none checked refused, a checked member deleted, the head button. */
	@Test
	public void manageMembersDeletesChecked() throws Exception {
		int b = account("小东");
		int c = account("小中");
		int a = ownerWithFriends(b, c);
		// The group has b and c as members and a as owner.
		int g = MessageStub.createGroup(a, "管理群", b, c);
		ManageGroupAct act = Robolectric.buildActivity(ManageGroupAct.class,
				new Intent(app, ManageGroupAct.class).putExtra("GROUPID", g)).setup().get();
		ListView list = act.findViewById(R.id.friend_listView);
		// The list holds only the two members; the owner appears apart in the head view, checked
		// next by its id text.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(String.valueOf(a), ((TextView) act.findViewById(R.id.groups_item_groups_id_id)).getText().toString());

		// Deleting with nothing checked only shows the choose-member tip.
		act.findViewById(R.id.friend_send_message_delete_btn_layout).performClick();
		assertTrue(tipShown(app.getString(R.string.groups_text_chooose_group_mem_label)));

		EditText search = act.findViewById(R.id.message_search_edit_id);
		// The search filters by nick; the check made while filtered has to survive clearing the
		// filter, which the delete below relies on.
		search.setText("小中");
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(String.valueOf(c), ((TextView) row.findViewById(R.id.friend_list_item_user_id)).getText().toString());
		row.findViewById(R.id.friend_list_item_chenck_box).performClick();
		search.setText("");
		waitFor(() -> list.getAdapter().getCount() == 2);

		act.findViewById(R.id.friend_send_message_delete_btn_layout).performClick();
		// The delete asks for confirmation; its OK removes c from the server group and from
		// GroupUserDao, leaving one row.
		ShadowDialog.getLatestDialog().findViewById(R.id.pmsg_dialog_ok).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 && new GroupUserDao(app).getGroupUser(g, c) == null);
		assertTrue(tipShown("已删除1个成员"));
		// b was not checked, so b stays in the local member table.
		assertNotNull(new GroupUserDao(app).getGroupUser(g, b));

		// The ask-new-member button starts InviteGroupAct with a lower-case "groupid" extra,
		// unlike the "GROUPID" extra ManageGroupAct is opened with.
		act.findViewById(R.id.groups_head_btn_ask_new_member_id).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("com.solrano.message.group.InviteGroupAct", next.getComponent().getClassName());
		assertEquals(g, next.getIntExtra("groupid", -1));
	}

	/**
	 * Inviting: the friends listed, an empty keyword doing nothing, a keyword
	 * finding nobody, a found user's row opening the invite text, sent; the member list then shows the
	 * invitee.
	 */
	@Test
	public void inviteFoundUserJoins() throws Exception {
		int b = account("小甲");
		int c = account("小乙");
		// d is not a's friend, so it can be found only by the search. Its nick carries b's id,
		// which the sent tip below rebuilds.
		int d = account("受邀" + b);
		int a = ownerWithFriends(b, c);
		int g = MessageStub.createGroup(a, "邀请群", b);
		// The group is saved locally under a; the invite text checked later carries this name.
		GroupBean group = new GroupBean();
		group.groupid = g;
		group.groupname = "邀请群";
		group.userid = a;
		new GroupBeanStore(app).save(a, group);
		InviteGroupAct act = Robolectric.buildActivity(InviteGroupAct.class,
				new Intent(app, InviteGroupAct.class).putExtra("groupid", g)).setup().get();
		ListView list = act.findViewById(R.id.friend_list_add_friend_listview);
		// The screen first lists three rows and makes the list visible once they are loaded.
		waitFor(() -> list.getAdapter().getCount() == 3 && list.getVisibility() == View.VISIBLE);

		EditText search = act.findViewById(R.id.friend_list_searching_edit_text_frame);
		View button = act.findViewById(R.id.friend_list_start_searching_friend_with_button_button);
		// A keyword of spaces searches nothing: the list keeps its three rows and the no-data
		// layout stays hidden.
		search.setText("   ");
		button.performClick();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, act.findViewById(R.id.friend_list_notic_no_found_any_data_layout).getVisibility());

		// A keyword that matches no user shows the no-data layout with its standard text.
		search.setText("无此人" + d);
		button.performClick();
		View empty = act.findViewById(R.id.friend_list_notic_no_found_any_data_layout);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.friend_list_notic_no_found_any_data_text),
				((TextView) act.findViewById(R.id.friend_list_notic_no_found_any_data_text)).getText().toString());

		// Searching by d's id gives two rows, and row 0 is d: its tap opens the edit screen with
		// the invite action and the group and user ids.
		search.setText(String.valueOf(d));
		button.performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ModifyGroupMessageAct.class.getName(), next.getComponent().getClassName());
		assertEquals("com.solrano.group.invitejoingroup.action", next.getAction());
		assertEquals(g, next.getIntExtra("GROUPID", 0));
		assertEquals(d, next.getIntExtra("USERID", 0));

		// The edit screen is built from that same intent; its text starts as the invite format
		// filled in with the group name.
		ModifyGroupMessageAct modify = Robolectric.buildActivity(ModifyGroupMessageAct.class, next).setup().get();
		EditText text = modify.findViewById(R.id.mine_paper_change_sign_edit_text);
		assertEquals(String.format(app.getString(R.string.groups_text_invite_join_label), "邀请群"),
				text.getText().toString());
		// Sending shows a tip naming the invitee by nick.
		modify.findViewById(R.id.mine_paper_change_sign_btn).performClick();
		waitFor(() -> tipShown("已邀请受邀" + b + "加入本群"));

		// A fresh manage screen reads the members again: b and d, with d's id in one of the two
		// rows.
		ManageGroupAct manage = Robolectric.buildActivity(ManageGroupAct.class,
				new Intent(app, ManageGroupAct.class).putExtra("GROUPID", g)).setup().get();
		ListView members = manage.findViewById(R.id.friend_listView);
		waitFor(() -> members.getAdapter().getCount() == 2);
		boolean shown = false;
		for (int i = 0; i < 2; i++) {
			View row = members.getAdapter().getView(i, null, members);
			shown |= String.valueOf(d).equals(((TextView) row.findViewById(R.id.friend_list_item_user_id)).getText().toString());
		}
		assertTrue(shown);
	}
}
