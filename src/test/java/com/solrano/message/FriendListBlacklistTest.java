/*
 * Drives the friend list, blacklist and add-to-blacklist screens end to end under Robolectric.
 * Each test first creates accounts through AccountStub and friendships through MessageStub, signs
 * one account in through the real login screen, and then builds the screen under test. Friends
 * load off the main thread, so every check on loaded data goes through waitFor, which polls while
 * draining the main looper. Helpers read rows through the list adapter and find dialogs by the
 * text they visibly show, so assertions match what a user would see. setUp and tearDown start the
 * server, reset the static session and stop the service singleton around each test.
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.friend.activity.FriendAddBlackListActivity;
import com.solrano.message.friend.activity.FriendAddListActivity;
import com.solrano.message.friend.activity.FriendBlackListActivity;
import com.solrano.message.friend.activity.FriendListActivity;
import com.solrano.message.inter.MainTabActivity;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.MessageSocketStub;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One test per part, through the friend list (FriendListActivity), the
 * blacklist and the add-to-blacklist screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListBlacklistTest {
	/**
	 * Application used to reach system services and send broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Obtained in setUp so tearDown can stop it after each test.
	 */
	private ServiceController2 service;

	@Before
	public void setUp() throws Exception {
		// Started before any helper creates an account or signs in.
		StubServer.start();
		// UserInfo is static, so the session id is reset to 0 so that each test does not begin
		// with the one a previous test left.
		UserInfo.sessionId = 0;
		service = ServiceController2.getInstance(app);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Polls condition until it returns true, failing with "timed out" once 15 s have passed since
	 * the call. Each round idles the main looper so work posted by background loads runs, then
	 * sleeps 20 ms to give those threads time. A condition that is already true returns at once
	 * without idling.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// The deadline is checked only after a false result, so a condition that turns true on
			// the last poll still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/**
	 * Every account gets the password "pwd123", which signIn types; the returned value is the new
	 * account's id.
	 */
	private static int account(String nick) {
		return AccountStub.newAccount(nick, "pwd123", "");
	}

	/**
	 * Creates an account and logs in with it through LoginAct's form, then waits for LoginAct to
	 * finish and checks that UserInfo.userId is the new id. Calling it a second time in a test
	 * switches the signed-in user, as the first test does for its empty list.
	 */
	private static int signIn(String nick) throws Exception {
		int id = account(nick);
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(id, UserInfo.userId);
		return id;
	}

	/**
	 * Depth-first search for the first visible TextView whose text equals text. An invisible view
	 * cuts off its whole subtree, and contentEquals compares the characters, so styled text
	 * matches too; returns null when nothing matches.
	 */
	private static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Robolectric keeps dismissed dialogs in getShownDialogs, so isShowing is checked as well; the
	 * first dialog that is still showing and contains text is returned, or null if none does.
	 */
	private static Dialog shown(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Presses OK of the showing dialog that says text. */
	private static void confirm(String text) throws Exception {
		// The wait makes sure the dialog exists; shown is called again to get it for the click.
		waitFor(() -> shown(text) != null);
		shown(text).findViewById(R.id.pmsg_dialog_ok).performClick();
	}

	/**
	 * Resolves a string resource so expected dialog texts come from the app's own resources.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Checks only the view's own visibility, not its parents'; an id not found in the activity
	 * throws.
	 */
	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * setup runs create, start and resume; the friends arrive later, so callers wait for the rows.
	 */
	private FriendListActivity friendList() {
		return Robolectric.buildActivity(FriendListActivity.class).setup().get();
	}

	/**
	 * The ListView is taken as child 1 of the pull-to-refresh container.
	 */
	private static ListView list(FriendListActivity screen) {
		return (ListView) ((ViewGroup) screen.findViewById(R.id.friend_pullToRefreshListView)).getChildAt(1);
	}

	/** The friend rows' "name|id|letter shown" (header and blacklist row left out). */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Positions skip the header views at the start and the footer views at the end. getView
		// with a null convertView builds a fresh row, so rows can be read whether or not they are
		// on screen.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView letter = (TextView) row.findViewById(R.id.friend_list_item_letter_text);
			rows.add(((TextView) row.findViewById(R.id.friend_list_item_user_name)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.friend_list_item_user_id)).getText() + "|"
					+ (row.findViewById(R.id.friend_list_item_letter_layout).getVisibility() == View.VISIBLE
							? letter.getText() : ""));
		}
		return rows;
	}

	/**
	 * index counts friend rows from 0; the header count is added to get the adapter position.
	 */
	private static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	@Test
	public void theListShowsTheFriendsUnderTheirLettersAndItsBarsAndRefresh() throws Exception {
		// The three friends are added out of order to show the sorting: the list orders them Bea,
		// Bob, Cid, and only the first row of each letter shows its letter, so Bob's third field
		// is empty.
		int a = signIn("Ann");
		int b = account("Bea");
		int c = account("Cid");
		int d = account("Bob");
		MessageStub.befriend(a, c);
		MessageStub.befriend(a, b);
		MessageStub.befriend(a, d);
		FriendListActivity screen = friendList();
		assertEquals("Ann", ((TextView) screen.findViewById(R.id.friend_list_title_middle_text)).getText().toString());
		ListView list = list(screen);
		waitFor(() -> rows(list).size() == 3);
		assertEquals("[Bea|" + b + "|B, Bob|" + d + "|, Cid|" + c + "|C]", rows(list).toString());

		// the letter bar: "9" marks the blacklist row, "1" goes back to the top
		screen.onLetterSelected("9");
		// The last adapter position is the blacklist row; its check box being checked shows that
		// "9" selected it.
		CheckBox black = (CheckBox) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.friend_list_black_item_text);
		assertTrue(black.isChecked());
		// a letter button jumps to the row its tag names, marking that friend
		View button = screen.findViewById(R.id.friend_list_letter_bar_btn_1);
		// The test sets the tag to 3 itself so the selection onClick makes can be checked against
		// that number.
		button.setTag(R.id.friend_list_letter_bar_btn_tag, 3);
		screen.onClick(button);
		assertEquals(3, list.getSelectedItemPosition());

		// a friend who arrives by the socket (the tabs' screen connects it) shows under his letter at once
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		waitFor(() -> MessageSocketStub.online(a));
		int f = account("Dee");
		MessageStub.befriend(a, f);
		waitFor(() -> rows(list).size() == 4);
		assertEquals("[Bea|" + b + "|B, Bob|" + d + "|, Cid|" + c + "|C, Dee|" + f + "|D]", rows(list).toString());
		// The tabs screen is taken through its lifecycle to destroy before the next sign-in.
		tabs.pause().stop().destroy();

		// none: the "no friends" page and its refresh button, which shows a new friend
		int e = signIn("Eve");
		FriendListActivity empty = friendList();
		waitFor(() -> visible(empty, R.id.friend_list_not_friend_layout));
		// The friendship is made only after the empty page is shown, so only the refresh button
		// can bring it into the list.
		MessageStub.befriend(e, a);
		empty.findViewById(R.id.friend_list_no_friend_refresh_btn).performClick();
		ListView emptyList = list(empty);
		// A single friend is also the first of its letter, so the row is "Ann|id|A".
		waitFor(() -> rows(emptyList).size() == 1);
		assertEquals("[Ann|" + a + "|A]", rows(emptyList).toString());
	}

	@Test
	public void theSearchFiltersByNickOrIdAndFindMoreOpensTheFinder() throws Exception {
		int a = signIn("Sam");
		int b = account("Tom");
		int c = account("Tim");
		MessageStub.befriend(a, b);
		MessageStub.befriend(a, c);
		FriendListActivity screen = friendList();
		waitFor(() -> rows(list(screen)).size() == 2);
		screen.findViewById(R.id.friend_list_search_edit_text_frame).performClick();
		EditText field = (EditText) screen.findViewById(R.id.friend_list_searching_edit_text_frame);
		assertNotNull(field);
		ListView results = (ListView) screen.findViewById(R.id.friend_list_search_local_friend_listview);
		// "tO" finds Tom but not Tim, so the match ignores case. The adapter's count includes
		// footer views, hence 1 plus the footer count.
		field.setText("tO");
		assertEquals(1 + results.getFooterViewsCount(), results.getAdapter().getCount());
		assertEquals("Tom", ((TextView) results.getAdapter().getView(0, null, results)
				.findViewById(R.id.friend_list_item_user_name)).getText().toString());
		// The search also matches the id as text.
		field.setText(String.valueOf(c));
		assertEquals("Tim", ((TextView) results.getAdapter().getView(0, null, results)
				.findViewById(R.id.friend_list_item_user_name)).getText().toString());
		// No friend matches "zzz", so the "nothing found" layout shows.
		field.setText("zzz");
		assertTrue(visible(screen, R.id.friend_list_notic_no_found_any_data_layout));

		screen.findViewById(R.id.friend_list_search_more_data_btn).performClick();
		// Takes the most recent start intent recorded for the screen off the queue.
		Intent more = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendAddListActivity.class.getName(), more.getComponent().getClassName());
		// The default 0 would show that the extra was not set; it must carry the signed-in id.
		assertEquals(a, more.getIntExtra("USER_ID", 0));
	}

	@Test
	public void editModeDeletesAndBlacklistsTheCheckedFriends() throws Exception {
		int a = signIn("Ed");
		int b = account("Al");
		int c = account("Bo");
		int d = account("Cy");
		MessageStub.befriend(a, b);
		MessageStub.befriend(a, c);
		MessageStub.befriend(a, d);
		FriendListActivity screen = friendList();
		ListView list = list(screen);
		waitFor(() -> rows(list).size() == 3);

		// a long press checks the row; choose all checks every one
		row(list, 0).findViewById(R.id.friend_list_item_layout).performLongClick();
		assertTrue(visible(screen, R.id.friend_list_bottom));
		CheckBox all = (CheckBox) screen.findViewById(R.id.friend_addition_head_button_choose_all);
		// The check box is set first and the handler is then called with it, doing what a click on
		// the box would do.
		all.setChecked(true);
		screen.friendChooseAll(all);
		// The handlers are called directly with a null view. With every friend checked, the "end
		// all relations" confirmation shows, and Cancel leaves all three in place.
		screen.friendDeleteChoosedFriend(null);
		waitFor(() -> shown(string(R.string.friend_dialog_with_btn_confirm_note_end_all_relation)) != null);
		shown(string(R.string.friend_dialog_with_btn_confirm_note_end_all_relation))
				.findViewById(R.id.pmsg_dialog_cancel).performClick();
		// Unchecking all clears the selection before two rows are checked one by one.
		all.setChecked(false);
		screen.friendChooseAll(all);

		// two checked: the count's text, then they are deleted
		row(list, 0).findViewById(R.id.friend_list_item_layout).performClick();
		row(list, 1).findViewById(R.id.friend_list_item_layout).performClick();
		screen.friendDeleteChoosedFriend(null);
		// The confirmation text includes the number of checked friends, 2.
		confirm("亲，确定和选中的2个好友断绝关系吗？");
		waitFor(() -> shown("已删除好友") != null);
		// After the delete only Cy remains, and as the only row it shows its letter C.
		waitFor(() -> rows(list).size() == 1);
		assertEquals("[Cy|" + d + "|C]", rows(list).toString());

		// one checked and blacklisted: it leaves the list and is on the server's blacklist
		row(list, 0).findViewById(R.id.friend_list_item_layout).performLongClick();
		screen.friendAddToBlack(null);
		confirm(string(R.string.friend_dialog_with_btn_confirm_note_add_black));
		waitFor(() -> shown("已加入黑名单") != null);
		waitFor(() -> rows(list).isEmpty());
		// A new screen loads from the server, and its empty page shows that the blacklisted user
		// is no longer a friend there.
		FriendListActivity again = friendList();
		waitFor(() -> visible(again, R.id.friend_list_not_friend_layout));
	}

	@Test
	public void theBlacklistRemovesAndAddsUsers() throws Exception {
		int a = signIn("Bl");
		int b = account("Xa");
		int c = account("Ya");
		MessageStub.befriend(a, b);
		FriendListActivity screen = friendList();
		ListView list = list(screen);
		waitFor(() -> rows(list).size() == 1);
		// The last adapter position is the blacklist row; clicking it starts the blacklist screen.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendBlackListActivity.class.getName(), open.getComponent().getClassName());

		// empty at first; add: the finder's row, confirmed, is blacklisted
		FriendBlackListActivity black = Robolectric.buildActivity(FriendBlackListActivity.class, open).setup().get();
		waitFor(() -> visible(black, R.id.friend_black_list_empty_layout));
		black.findViewById(R.id.friend_black_list_add_button).performClick();
		Intent add = shadowOf(black).getNextStartedActivity();
		// The add button's recorded intent starts the add-to-blacklist finder.
		FriendAddBlackListActivity adder = Robolectric.buildActivity(FriendAddBlackListActivity.class, add).setup().get();
		((EditText) adder.findViewById(R.id.friend_add_black_search_edit_text)).setText("Ya");
		adder.findViewById(R.id.friend_add_black_search_button).performClick();
		ListView found = (ListView) adder.findViewById(R.id.friend_add_black_listview);
		// Footer views are subtracted so the condition means exactly one user found.
		waitFor(() -> found.getAdapter().getCount() - found.getFooterViewsCount() == 1);
		// In the finder's row, the button with this id adds the user to the blacklist, so the add
		// confirmation follows.
		found.getAdapter().getView(0, null, found).findViewById(R.id.friend_list_black_friend_item_cancel_black_button)
				.performClick();
		confirm(string(R.string.friend_dialog_with_btn_confirm_note_add_black));
		waitFor(() -> shown("已加入黑名单") != null);

		// the blacklist lists it; removing it asks, then the list is empty again
		FriendBlackListActivity black2 = Robolectric.buildActivity(FriendBlackListActivity.class, open).setup().get();
		ListView blackList = (ListView) black2.findViewById(R.id.friend_black_list_listview);
		// Waits for the row and also for the list to be shown instead of the empty layout.
		waitFor(() -> blackList.getAdapter().getCount() == 1 && visible(black2, R.id.friend_black_list_listview));
		View row = blackList.getAdapter().getView(0, null, blackList);
		// The row shows c's id, the account found by the nick "Ya".
		assertEquals(String.valueOf(c), ((TextView) row.findViewById(R.id.friend_list_add_friend_item_user_id)).getText().toString());
		row.findViewById(R.id.friend_list_black_friend_item_cancel_black_button).performClick();
		confirm(string(R.string.friend_dialog_with_btn_confirm_note_delete_black));
		// The message after removal names the user by nick.
		waitFor(() -> shown("已将 Ya 移出黑名单") != null);
		waitFor(() -> visible(black2, R.id.friend_black_list_empty_layout));
	}

	@Test
	public void theHeaderOpensTheGroupsAndARowsFaceTheCard() throws Exception {
		int a = signIn("Gr");
		int b = account("Hu");
		MessageStub.befriend(a, b);
		FriendListActivity screen = friendList();
		ListView list = list(screen);
		waitFor(() -> rows(list).size() == 1);
		// The "my groups" header item starts the group screen named here.
		screen.findViewById(R.id.friend_list_head_item_my_group).performClick();
		assertEquals("com.solrano.message.group.MySolranoGroupAct",
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The add-group button starts the hot-groups screen.
		screen.findViewById(R.id.groups_add_more_groud_id).performClick();
		assertEquals("com.solrano.message.group.GroupHotAct",
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A click on the head image, not on the row, opens the user card, whose "userid" extra
		// must be the friend's id.
		row(list, 0).findViewById(R.id.friend_list_item_user_head_image).performClick();
		Intent card = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.solrano.message.group.UserCardAct", card.getComponent().getClassName());
		assertEquals(b, card.getIntExtra("userid", 0));
	}

	@Test
	public void noNetworkShowsTheBarUntilANetworkComes() throws Exception {
		signIn("Nw");
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is set before the screen is built, so it starts in the no-network
		// state.
		shadowOf(manager).setActiveNetworkInfo(null);
		FriendListActivity screen = friendList();
		waitFor(() -> visible(screen, R.id.friend_no_wlan_layout));

		// a network again hides it
		shadowOf(manager).setActiveNetworkInfo(android.net.NetworkInfo.class.cast(
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)));
		// Changing the shadow sends no event; the CONNECTIVITY_ACTION broadcast is what reaches
		// any receiver the screen registered for it.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> !visible(screen, R.id.friend_no_wlan_layout));
	}
}
