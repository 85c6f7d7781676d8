/*
 * Checks the group list screens (my groups, hot groups, group search and the group list used to
 * pick a chat) under Robolectric against StubServer, each test signing in a fresh account first.
 * Groups are made on the server with MessageStub.createGroup and seeded on the device through
 * GroupBeanStore, so tests can tell stored rows from server rows. Rows are read from adapter
 * items, skipping anything that is not a GroupBean. Paging is driven by scrolling to the last row,
 * refreshing by a synthetic pull gesture, and taps are checked through the next started activity's
 * intent.
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.group.GroupDetailListAct;
import com.solrano.message.group.GroupHotAct;
import com.solrano.message.group.GroupSearchAct;
import com.solrano.message.group.MySolranoGroupAct;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.LoginStub;
import com.solrano.stubserver.MessageStub;
import com.solrano.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * My groups, hot groups, group search and the group list, one test per part,
 * through the screens against the stand-in server's groups.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListScreensTest {
	/**
	 * Robolectric's application, the context for string lookups, system services and
	 * GroupBeanStore.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/** The owner of the groups a test makes for others to find (no account has this id). */
	private static final int OWNER = 9000001;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * Polls until true, failing after 15 seconds of wall-clock time; each round runs 20 ms of main
	 * looper work and sleeps 20 ms so background loads can finish.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** A new account signs in through the login screen; its id. */
	private static int signIn(String nick) throws Exception {
		int id = AccountStub.newAccount(nick, "pwd123", "");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		// Checking UserInfo.userId confirms the login screen set up this account's session.
		assertEquals(id, UserInfo.userId);
		return id;
	}

	/** The groups a list shows, in order (its header and footer rows left out). */
	private static List<GroupBean> rows(ListView list) {
		List<GroupBean> rows = new ArrayList<GroupBean>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter gives an empty list, so waitFor conditions can be polled before the
		// screen sets its adapter.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Header, section and footer items are not GroupBeans and are dropped here.
			if (adapter.getItem(i) instanceof GroupBean) {
				rows.add((GroupBean) adapter.getItem(i));
			}
		}
		return rows;
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (GroupBean group : rows(list)) {
			// Joins the names in row order with commas and gives "" when no rows, so one string
			// comparison checks both content and order.
			names.append(names.length() > 0 ? "," : "").append(group.groupname);
		}
		return names.toString();
	}

	/** Taps the list's row showing group groupId. */
	private static void tapRow(ListView list, int groupId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof GroupBean && ((GroupBean) item).groupid == groupId) {
				// Passes position i as both position and row id with a null view, so only those
				// numbers reach the item listener.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A group not among the rows fails the test instead of silently tapping nothing.
		throw new AssertionError("no row of group " + groupId);
	}

	/** Scrolls the list from its top to its last row. */
	private static void scrollToEnd(ListView list) throws Exception {
		// Goes to the top first, so the move to the last row is a real scroll even if the list
		// already sat at its end; each move gets 50 ms of looper time for layout and scroll
		// callbacks.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pull(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		// A 390-pixel downward drag at x 100, from y 10 to 400, with down, move and up events 50
		// ms apart.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static String text(Context context, int id) {
		return context.getString(id);
	}

	/**
	 * Builds a group row as the local store holds it: usercount 2 and empty icon and notice.
	 */
	private static GroupBean stored(int groupId, String name, int owner) {
		GroupBean group = new GroupBean();
		group.groupid = groupId;
		group.groupname = name;
		group.groupicon = "";
		group.notice = "";
		group.userid = owner;
		group.usercount = 2;
		return group;
	}

	@Test
	public void myGroupsShowStoredThenServerOwnedFirstFilterAndOpen() throws Exception {
		// The other account is never signed in; it owns the joined group, with me as its member.
		int other = AccountStub.newAccount("群主乙", "pwd123", "");
		int me = signIn("甲");
		int joined = MessageStub.createGroup(other, "乙的群", me);
		int owned = MessageStub.createGroup(me, "甲的群");
		// The store holds the joined group under an old name plus a group the server no longer
		// lists.
		new GroupBeanStore(app).save(me, stored(joined, "乙的旧群名", other));
		// one left since: stored, but the server no longer lists it
		new GroupBeanStore(app).save(me, stored(70003, "退了的群", other));

		// Only created: before start the list shows just the stored groups, and after start,
		// resume and visible the server's answer replaces them.
		ActivityController<MySolranoGroupAct> screen = Robolectric.buildActivity(MySolranoGroupAct.class).create();
		MySolranoGroupAct act = screen.get();
		ListView list = act.findViewById(R.id.groups_list_my_groups_id);
		assertEquals("乙的旧群名,退了的群", names(list));
		screen.start().resume().visible();
		// The server's: the owner's group first, then the joined one under its section header; the
		// stored groups are the server's.
		waitFor(() -> names(list).equals("甲的群,乙的群"));
		// The store now matches the server: two groups, the one left dropped and the joined
		// group's name updated.
		assertEquals(2, new GroupBeanStore(app).countGroups(me));
		assertEquals(View.GONE, act.findViewById(R.id.groups_layout_nothing_id).getVisibility());
		assertEquals("乙的群", new GroupBeanStore(app).getGroup(joined).groupname);
		// Measuring and laying out at 480 by 800 gives real child views. Child 0 comes before the
		// groups, so the owned group is child 1 with the host icon, and the joined group is child
		// 2 under its section header.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View joinedRow = list.getChildAt(2);
		assertEquals(View.VISIBLE, joinedRow.findViewById(R.id.groups_item_add_section_id).getVisibility());
		assertEquals(text(app, R.string.groups_text_join_label),
				((TextView) joinedRow.findViewById(R.id.groups_text_tips_id_friends)).getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.groups_ico_text_groups_host).getVisibility());

		// Typing filters them, by name or group number.
		EditText search = act.findViewById(R.id.message_search_edit_id);
		search.setText("乙");
		waitFor(() -> names(list).equals("乙的群"));
		search.setText(String.valueOf(owned));
		waitFor(() -> names(list).equals("甲的群"));
		search.setText("");
		waitFor(() -> names(list).equals("甲的群,乙的群"));

		// A row opens the group's card: the owner's for the owner, the member's (ActionType 1) else.
		tapRow(list, owned);
		Intent card = shadowOf(act).getNextStartedActivity();
		assertEquals("com.solrano.message.group.GroupCardHostAct", card.getComponent().getClassName());
		assertEquals(owned, card.getIntExtra("GROUPID", -1));
		tapRow(list, joined);
		card = shadowOf(act).getNextStartedActivity();
		assertEquals("com.solrano.message.group.GroupCardNormalAct", card.getComponent().getClassName());
		assertEquals(joined, card.getIntExtra("GROUPID", -1));
		assertEquals(1, card.getIntExtra("ActionType", -1));

		// The create button opens the group creation screen.
		act.findViewById(R.id.groups_head_btn_create_id).performClick();
		Intent create = shadowOf(act).getNextStartedActivity();
		assertEquals("com.solrano.message.group.CreateGroupChatAct", create.getComponent().getClassName());
		// Creation is opened with activityType 1.
		assertEquals(1, create.getIntExtra("activityType", -1));
	}

	@Test
	public void myGroupsNoneShowsTipAndHotGroupsButton() throws Exception {
		signIn("丙");
		MySolranoGroupAct act = Robolectric.buildActivity(MySolranoGroupAct.class).setup().get();
		// The progress layout hides when the load has ended, so the empty state can be checked.
		waitFor(() -> act.findViewById(R.id.friend_list_get_friend_progressBar_layout).getVisibility() == View.GONE);
		View nothing = act.findViewById(R.id.groups_layout_nothing_id);
		assertEquals(View.VISIBLE, nothing.getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.groups_list_my_groups_id).getVisibility());
		assertEquals(text(app, R.string.groups_text_no_group_tips_label),
				((TextView) act.findViewById(R.id.friend_list_no_friend_content)).getText().toString());
		TextView button = act.findViewById(R.id.friend_list_no_friend_refresh_btn);
		assertEquals(text(app, R.string.groups_text_add_group_label), button.getText().toString());
		// The empty state's button leads to the hot groups.
		button.performClick();
		assertEquals(GroupHotAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hotGroupsByMembersPagedPulledAndOpened() throws Exception {
		int me = signIn("丁");
		// Twelve groups larger than any other test's, so they are the first pages.
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < 12; i++) {
			// Group i gets 5000 + i members with ids from 1000000 up. Inserting each id at index 0
			// leaves ids in descending size: ids.get(0) is group 11, whose usercount 5012 counts
			// its 5011 members plus the owner, and ids.get(9) is group 2 at 5003.
			int[] members = new int[5000 + i];
			for (int m = 0; m < members.length; m++) {
				members[m] = 1000000 + m;
			}
			ids.add(0, MessageStub.createGroup(OWNER, "热" + i, members));
		}
		GroupHotAct act = Robolectric.buildActivity(GroupHotAct.class).setup().get();
		PullToRefreshListView pull = act.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		// The first page holds 10 rows, ordered by usercount as the loop below asserts.
		waitFor(() -> rows(list).size() == 10);
		for (int i = 0; i < 10; i++) {
			assertEquals((int) ids.get(i), rows(list).get(i).groupid);
			assertEquals(5012 - i, rows(list).get(i).usercount);
		}
		assertEquals(View.VISIBLE, pull.getVisibility());

		// More at the last row, by members, until a page comes short; then the end is told.
		ShadowToast.reset();
		int before = -1;
		// Scrolls to the end until a round adds no rows; each round waits for the private loading
		// flag to drop before counting again.
		while (before != rows(list).size()) {
			before = rows(list).size();
			scrollToEnd(list);
			waitFor(() -> !isLoading(act));
		}
		List<GroupBean> all = rows(list);
		// Rows 10 and 11 are groups 1 and 0, with 5002 and 5001 as usercount.
		assertEquals((int) ids.get(10), all.get(10).groupid);
		assertEquals((int) ids.get(11), all.get(11).groupid);
		// The order by usercount holds across every page, including groups made by other tests.
		for (int i = 1; i < all.size(); i++) {
			assertTrue(all.get(i - 1).usercount >= all.get(i).usercount);
		}
		// The last scroll found no more: it told so.
		assertEquals(text(app, R.string.groups_text_load_finish_label), latestToast());

		// A pull reads the first page again.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ShadowToast.reset();
		pull(pull);
		// The pull ends with the refresh-finished toast and resets the list to one page of 10.
		waitFor(() -> text(app, R.string.groups_text_refresh_finish_label).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(list).size());

		// A row opens the group's card (not a member: ActionType 2); the search box opens the search.
		tapRow(list, ids.get(3));
		Intent card = shadowOf(act).getNextStartedActivity();
		assertEquals("com.solrano.message.group.GroupCardNormalAct", card.getComponent().getClassName());
		assertEquals((int) ids.get(3), card.getIntExtra("GROUPID", -1));
		assertEquals(2, card.getIntExtra("ActionType", -1));
		act.findViewById(R.id.message_search_edit_id).performClick();
		assertEquals(GroupSearchAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** The text of the toast shown last (ToastHelper's show it in a view of their own). */
	private static String latestToast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.id_show_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean isLoading(GroupHotAct act) throws Exception {
		// Reads GroupHotAct's private "loading" field by reflection; renaming that field breaks
		// this helper.
		java.lang.reflect.Field loading = GroupHotAct.class.getDeclaredField("loading");
		loading.setAccessible(true);
		return loading.getBoolean(act);
	}

	@Test
	public void searchFindsByNameOrNumberPagedAndOpens() throws Exception {
		int me = signIn("戊");
		// The tag keeps the names apart from groups made by other tests, so a search for it
		// matches only the twelve made here.
		String tag = "搜" + System.nanoTime() % 1000000;
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < 12; i++) {
			ids.add(MessageStub.createGroup(OWNER, tag + "号" + i));
		}
		GroupSearchAct act = Robolectric.buildActivity(GroupSearchAct.class).setup().get();
		PullToRefreshListView pull = act.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		// "" at the start: the groups there are, a page of 10.
		waitFor(() -> rows(list).size() == 10);

		EditText search = act.findViewById(R.id.friend_list_searching_edit_text_frame);
		search.setText(tag);
		// Results come in creation order: ids.get(0) first, 10 to a page.
		waitFor(() -> rows(list).size() == 10 && rows(list).get(0).groupid == ids.get(0));
		scrollToEnd(list);
		// Scrolling to the end loads the second page, which holds the remaining two.
		waitFor(() -> rows(list).size() == 12);
		assertEquals(tag + "号11", rows(list).get(11).groupname);
		assertEquals(View.GONE, act.findViewById(R.id.grous_text_when_nothing_id).getVisibility());

		// A pull searches the text again from its first page.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The pull searches the same text again from its first page, ending with 10 rows and the
		// refresh done.
		pull(pull);
		waitFor(() -> rows(list).size() == 10 && !pull.isRefreshing());

		// A group number matches exactly one group.
		search.setText(String.valueOf(ids.get(5)));
		waitFor(() -> names(list).equals(tag + "号5"));
		tapRow(list, ids.get(5));
		Intent card = shadowOf(act).getNextStartedActivity();
		assertEquals("com.solrano.message.group.GroupCardNormalAct", card.getComponent().getClassName());
		assertEquals((int) ids.get(5), card.getIntExtra("GROUPID", -1));

		// Text that matches nothing empties the list and shows the nothing text.
		search.setText(tag + "无此群");
		waitFor(() -> rows(list).isEmpty());
		assertEquals(View.VISIBLE, act.findViewById(R.id.grous_text_when_nothing_id).getVisibility());
	}

	@Test
	public void groupListOpensTheGroupChatAndCloses() throws Exception {
		int me = signIn("己");
		// This group exists only in the local store; the list reads it synchronously, with no
		// server call.
		new GroupBeanStore(app).save(me, stored(70001, "列表群", OWNER));
		GroupDetailListAct act = Robolectric.buildActivity(GroupDetailListAct.class).setup().get();
		ListView list = act.findViewById(R.id.groups_list_hot_groups_id);
		assertEquals("列表群", names(list));
		assertEquals(text(app, R.string.gtoups_head_text_my_groups),
				((TextView) act.findViewById(R.id.mine_set_title_text)).getText().toString());
		// Tapping a row opens the chat for that group with the user's id, the group as the
		// receiver and isGroupChat 1, and the list screen finishes.
		tapRow(list, 70001);
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(me, chat.getIntExtra("user_id", -1));
		assertEquals(70001, chat.getIntExtra("send_id", -1));
		assertEquals("列表群", chat.getStringExtra("receiveName"));
		assertEquals(1, chat.getIntExtra("isGroupChat", -1));
		assertTrue(act.isFinishing());
	}

	@Test
	public void noNetworkOrAnErrorAnswerLeavesTheStoredGroups() throws Exception {
		int me = signIn("庚");
		// A server group that must not show up when the server cannot be reached.
		MessageStub.createGroup(me, "服务器上的群");
		new GroupBeanStore(app).save(me, stored(70002, "存着的群", me));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the device offline; the real network info is kept for
		// restoring below.
		shadowOf(cm).setActiveNetworkInfo(null);
		MySolranoGroupAct offline = Robolectric.buildActivity(MySolranoGroupAct.class).setup().get();
		// With no network the load ends showing only the stored group.
		waitFor(() -> offline.findViewById(R.id.friend_list_get_friend_progressBar_layout).getVisibility() == View.GONE);
		assertEquals("存着的群", names(offline.findViewById(R.id.groups_list_my_groups_id)));

		// Online, with the session ended on the server: its error answer leaves the list too.
		shadowOf(cm).setActiveNetworkInfo(network);
		// Back online, the server's session for me is ended, so its error answer also leaves the
		// stored group in place.
		LoginStub.endSession(me);
		MySolranoGroupAct refused = Robolectric.buildActivity(MySolranoGroupAct.class).setup().get();
		waitFor(() -> refused.findViewById(R.id.friend_list_get_friend_progressBar_layout).getVisibility() == View.GONE);
		assertEquals("存着的群", names(refused.findViewById(R.id.groups_list_my_groups_id)));
	}
}
