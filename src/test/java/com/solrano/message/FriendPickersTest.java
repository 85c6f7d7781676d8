/*
 * Drives two friend pickers under Robolectric: FriendSendMsgActivity, which the chat screen opens
 * to choose message receivers, and FriendListActivityNew, which returns the checked friends as ids
 * or link text. Each test creates accounts and friendships through the stub server, signs in
 * through the login screen, builds a picker and waits until it shows the expected number of friend
 * rows. Helpers count rows without header and footer views, read names and check-box states, send
 * synthetic touches to the letter bar and match toasts and dialogs by their text. setUp and
 * tearDown reset the server, the static session and the service singleton around each test.
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.friend.activity.FriendListActivityNew;
import com.solrano.message.friend.activity.FriendSendMsgActivity;
import com.solrano.message.friend.customer_view.MyLetterListViewForBlack;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.lexunframemessageback.bean.BlackUserBean;
import com.solrano.message.lexunframemessageback.dao.BlackUserDao;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One test per part, through the chat screen's receiver picker
 * (FriendSendMsgActivity) and the friend picker (FriendListActivityNew), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendPickersTest {
	/**
	 * Application used for intents, preferences and the blacklist DAO.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Held so tearDown can stop it after each test.
	 */
	private ServiceController2 service;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Cleared so the static session from an earlier test does not carry over.
		UserInfo.sessionId = 0;
		service = ServiceController2.getInstance(app);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Polls until condition holds or 15 s pass, idling the main looper and sleeping 20 ms each
	 * round so background results get delivered.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private static int account(String nick) {
		return AccountStub.newAccount(nick, "pwd123", "");
	}

	/**
	 * Logs the new account in through LoginAct and checks that UserInfo.userId became its id.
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
	 * Depth-first search for the first visible TextView with exactly this text. A hidden view cuts
	 * off its subtree, and a null view gives null.
	 */
	private static TextView find(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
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

	/** A showing tip dialog saying text. */
	private static boolean tipShown(String text) {
		// Dismissed dialogs remain in getShownDialogs, hence the isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return true;
			}
		}
		return false;
	}

	/** The latest toast's text (its own or its view's). */
	private static boolean toastSays(String text) {
		// No toast has been shown yet, so nothing can match.
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return false;
		}
		// A toast with a custom view shows its text in R.id.id_show_text, and a plain toast
		// through getTextOfLatestToast; either match counts.
		TextView own = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.id_show_text);
		return text.equals(ShadowToast.getTextOfLatestToast()) || (own != null && text.contentEquals(own.getText()));
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The friend row views of list (the header left out). */
	private static View row(ListView list, int index) {
		// index counts friend rows from 0 and is shifted past the header views.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static int friendRows(ListView list) {
		// Gives 0 while no adapter is set, so waitFor can poll before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Names come out in list order, which the tests compare with the expected order.
		for (int i = 0; i < friendRows(list); i++) {
			names.add(((TextView) row(list, i).findViewById(R.id.friend_list_item_user_name)).getText().toString());
		}
		return names;
	}

	private static boolean checked(ListView list, int index) {
		// Reads the row's check box through its id as spelled in the layout.
		return ((CheckBox) row(list, index).findViewById(R.id.friend_list_item_chenck_box)).isChecked();
	}

	/**
	 * Maps beans to friuserid, keeping their order, for comparison with the account ids.
	 */
	private static List<Integer> ids(List<UserBean> users) {
		List<Integer> ids = new ArrayList<Integer>();
		for (UserBean user : users) {
			ids.add(user.friuserid);
		}
		return ids;
	}

	/** The receiver picker started for intent, its friends shown (count of them). */
	private static FriendSendMsgActivity receiverPicker(Intent intent, int count) throws Exception {
		// Builds the picker from intent and waits until exactly count friend rows are shown.
		FriendSendMsgActivity picker = Robolectric.buildActivity(FriendSendMsgActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.friend_listView);
		waitFor(() -> friendRows(list) == count);
		return picker;
	}

	/** A finger down and up on letter's key of the picker's letter bar. */
	private static void touchLetter(FriendSendMsgActivity picker, String letter) {
		// Touches the middle of the letter's slot: y = height × (index + 0.5) / KEYS.length; for
		// index 2 of n keys that is height × 2.5 / n. A letter not in KEYS gives index -1 and a y
		// half a slot above the bar.
		View bar = picker.findViewById(R.id.friend_alphaView);
		float y = bar.getHeight() * (java.util.Arrays.asList(MyLetterListViewForBlack.KEYS).indexOf(letter) + 0.5f) / MyLetterListViewForBlack.KEYS.length;
		// A down event followed by an up event at the same point acts as a tap.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
	}

	@Test
	public void theChatScreensAddContactPicksReceiversWithTheLetterBarAndTheCap() throws Exception {
		int a = signIn("Ann");
		// Eleven friends, so one more than the picker accepts can be tried.
		String[] nicks = { "Bea", "Cid", "Dan", "Eli", "Fay", "Gus", "Hal", "Ivy", "Jon", "Kim", "Lou" };
		int[] ids = new int[nicks.length];
		for (int i = 0; i < nicks.length; i++) {
			ids[i] = account(nicks[i]);
			MessageStub.befriend(a, ids[i]);
		}
		Intent chatIntent = new Intent(app, MessageDetailActivity.class);
		chatIntent.putExtra("user_id", a);
		chatIntent.putExtra("new_message", true);
		MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, chatIntent).setup().get();
		// The add-contact button starts the picker for a result; the recorded intent is reused
		// later to deliver the result back.
		chat.findViewById(R.id.message_btn_add_contact_id).performClick();
		ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(88, started.requestCode);
		assertEquals(FriendSendMsgActivity.class.getName(), started.intent.getComponent().getClassName());

		// the friends from the server, in letter order
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		FriendSendMsgActivity picker = receiverPicker(started.intent, 11);
		ListView list = (ListView) picker.findViewById(R.id.friend_listView);
		// The nicks are listed in alphabetical order, which is the order the picker must show.
		assertEquals(java.util.Arrays.asList(nicks), names(list));

		// the letter bar, touched as a finger does: C jumps to Cid's row (after the header) and shows
		// the buttons, which hide 4 s later; the first letter touched after they hid jumps too
		View buttons = picker.findViewById(R.id.friend_list_letter_bar_text_btn_layout);
		touchLetter(picker, "C");
		ShadowLooper.idleMainLooper();
		// Position 0 is the header and 1 is Bea, so Cid, the second friend, starts at position 2.
		assertEquals(2, list.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, buttons.getVisibility());
		picker.findViewById(R.id.friend_list_letter_bar_stop_btn).performClick();
		ShadowLooper.idleMainLooper();
		// Position 11 is the last friend row, since the header plus 11 rows fill positions 0 to
		// 11.
		assertEquals(11, list.getLastVisiblePosition());
		// Advancing the clock 5 s passes the 4 s delay after which the buttons hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(buttons.isShown());
		touchLetter(picker, "C");
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getFirstVisiblePosition());

		// ten rows check; the eleventh is refused with the tip
		for (int i = 0; i < 11; i++) {
			row(list, i).findViewById(R.id.friend_list_item_layout).performClick();
		}
		assertTrue(tipShown(string(R.string.friend_out_max_receivers_tip_text)));
		assertTrue(checked(list, 9));
		assertFalse(checked(list, 10));
		// a row toggles: Dan..Jon unchecked again, Bea and Cid stay
		for (int i = 2; i < 10; i++) {
			row(list, i).findViewById(R.id.friend_list_item_layout).performClick();
		}
		assertEquals(java.util.Arrays.asList(ids[0], ids[1]), ids(picker.getCheckedFriends()));

		// Bea is blacklisted meanwhile: the add button returns both, the chat screen refuses her
		BlackUserBean black = new BlackUserBean();
		black.userid = a;
		black.blackuserid = ids[0];
		black.blacknick = "Bea";
		new BlackUserDao(app).add(black);
		// The add button finishes the picker with RESULT_OK and the checked friends under
		// "RECEIVERS".
		picker.findViewById(R.id.friend_send_message_add_btn_layout).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		@SuppressWarnings("unchecked")
		List<UserBean> receivers = (List<UserBean>) result.getSerializableExtra("RECEIVERS");
		assertTrue(receivers instanceof ArrayList);
		assertEquals(java.util.Arrays.asList(ids[0], ids[1]), ids(receivers));
		// Delivers the picker's result to the chat screen as if the picker had returned. The chat
		// screen warns about Bea by name and keeps only Cid among the shown receivers.
		shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertTrue(toastSays("Bea已经在你的黑名单列表里，请先解除黑名单！"));
		View decor = chat.getWindow().getDecorView();
		assertNotNull(find(decor, "Cid"));
		assertNull(find(decor, "Bea"));
	}

	@Test
	public void thePickersSearchChecksAndUnchecksAFoundFriend() throws Exception {
		int a = signIn("Ann");
		int b = account("Bea");
		int c = account("Cid");
		int d = account("Bob");
		MessageStub.befriend(a, b);
		MessageStub.befriend(a, c);
		MessageStub.befriend(a, d);
		FriendSendMsgActivity picker = receiverPicker(new Intent(app, FriendSendMsgActivity.class), 3);
		ListView list = (ListView) picker.findViewById(R.id.friend_listView);
		View listLayout = picker.findViewById(R.id.friend_list_search_and_list_and_edit_layout);

		// the header box opens the search view over every friend
		list.getAdapter().getView(0, null, list).findViewById(R.id.friend_list_search_edit_text_frame).performClick();
		EditText field = (EditText) picker.findViewById(R.id.friend_list_searching_edit_text_frame);
		assertNotNull(field);
		assertNull(listLayout.getParent());
		ListView found = (ListView) picker.findViewById(R.id.friend_list_search_local_friend_listview);
		// The search list has no header; with the field empty it shows all 3 friends.
		assertEquals(3, found.getAdapter().getCount());

		// by nick, then by id
		field.setText("b");
		assertEquals(2, found.getAdapter().getCount());
		// Searching by Cid's id as text finds only him.
		field.setText(String.valueOf(c));
		assertEquals(1, found.getAdapter().getCount());
		View hit = found.getAdapter().getView(0, null, found);
		assertEquals("Cid", ((TextView) hit.findViewById(R.id.friend_list_add_friend_item_user_name)).getText().toString());

		// the found row checks Cid; its cancel area unchecks him
		hit.performClick();
		assertEquals(java.util.Arrays.asList(c), ids(picker.getCheckedFriends()));
		View cancel = hit.findViewById(R.id.friend_list_add_friend_item_cancel_black_button_layout);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertTrue(picker.getCheckedFriends().isEmpty());

		// nothing found shows the note; the clear icon empties the field
		field.setText("zzz");
		assertEquals(View.VISIBLE, picker.findViewById(R.id.friend_list_notic_no_found_any_data_layout).getVisibility());
		// The clear icon empties the field, and the empty field brings back all 3 friends.
		picker.findViewById(R.id.friend_list_cancel_searching_friend_with_button_button).performClick();
		assertEquals("", field.getText().toString());
		assertEquals(3, found.getAdapter().getCount());

		// the cancel button goes back to the list
		picker.findViewById(R.id.friend_list_start_searching_friend_with_button_button).performClick();
		assertNotNull(listLayout.getParent());
		assertNull(picker.findViewById(R.id.friend_list_searching_edit_text_frame));
	}

	/**
	 * Starts FriendListActivityNew with the "type" and "isselecttolink" extras and waits for count
	 * friend rows.
	 */
	private static FriendListActivityNew friendPicker(int type, boolean link, int count) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendListActivityNew.class);
		intent.putExtra("type", type);
		intent.putExtra("isselecttolink", link);
		FriendListActivityNew picker = Robolectric.buildActivity(FriendListActivityNew.class, intent).setup().get();
		ListView list = list(picker);
		waitFor(() -> friendRows(list) == count);
		return picker;
	}

	private static ListView list(FriendListActivityNew picker) {
		// As on the friend list, the ListView is child 1 of the pull-to-refresh container.
		return (ListView) ((ViewGroup) picker.findViewById(R.id.friend_pullToRefreshListView)).getChildAt(1);
	}

	@Test
	public void theFriendPickerReturnsIdsOrLinksAndKeepsTheLink() throws Exception {
		int a = signIn("Ann");
		int b = account("Bea");
		int c = account("Cid");
		MessageStub.befriend(a, b);
		MessageStub.befriend(a, c);

		// type 0 with isselecttolink: "@b@c", also kept as LINK_TO_INSTER
		FriendListActivityNew picker = friendPicker(0, true, 2);
		ListView list = list(picker);
		assertEquals("[Bea, Cid]", names(list).toString());
		row(list, 0).findViewById(R.id.friend_list_item_layout).performClick();
		row(list, 1).findViewById(R.id.friend_list_item_layout).performClick();
		assertTrue(checked(list, 0) && checked(list, 1));
		picker.findViewById(R.id.friend_list_title_add_friend_button).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("@" + b + "@" + c, shadowOf(picker).getResultIntent().getStringExtra("userids"));
		assertEquals("@" + b + "@" + c, PreferenceManager.getDefaultSharedPreferences(app).getString("LINK_TO_INSTER", null));

		// type 1: the friend found by the search, as a link to his zone
		FriendListActivityNew links = friendPicker(1, false, 2);
		ListView linkList = list(links);
		linkList.getAdapter().getView(0, null, linkList).findViewById(R.id.friend_list_search_edit_text_frame).performClick();
		EditText field = (EditText) links.findViewById(R.id.friend_list_searching_edit_text_frame);
		// "ci" matches only Cid.
		field.setText("ci");
		ListView found = (ListView) links.findViewById(R.id.friend_list_search_local_friend_listview);
		assertEquals(1, found.getAdapter().getCount());
		found.getAdapter().getView(0, null, found).findViewById(R.id.friend_list_item_layout).performClick();
		// After leaving the search, the check made on the found row shows in the main list on
		// Cid's row 1, and row 0 stays unchecked.
		links.findViewById(R.id.friend_list_start_searching_friend_with_button_button).performClick();
		assertTrue(checked(linkList, 1));
		assertFalse(checked(linkList, 0));
		links.findViewById(R.id.friend_list_title_add_friend_button).performClick();
		assertEquals("(url=http://zone.social.example/zone/showmyzone.php?friuserid=" + c + ")Cid(/url)",
				shadowOf(links).getResultIntent().getStringExtra("userids"));
	}

	@Test
	public void nothingCheckedStaysAndNoUserLoadsNothing() throws Exception {
		int a = signIn("Ann");
		MessageStub.befriend(a, account("Bea"));
		FriendListActivityNew picker = friendPicker(0, false, 1);
		// With nothing checked, the add button shows a toast and the picker neither finishes nor
		// sets a result.
		picker.findViewById(R.id.friend_list_title_add_friend_button).performClick();
		assertTrue(toastSays("亲，你没有选中任何选项"));
		assertFalse(picker.isFinishing());
		assertNull(shadowOf(picker).getResultIntent());

		// signed out, UserInfo.userId is 0
		new com.solrano.login.utils.LoginHelper(app).logout();
		UserInfo.userId = 0;
		// Built without extras; with no user it only shows the toast.
		FriendSendMsgActivity none = Robolectric.buildActivity(FriendSendMsgActivity.class).setup().get();
		assertTrue(toastSays("无法获取用户信息"));
		// no load ran: the list holds its search header only
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) none.findViewById(R.id.friend_listView);
		assertEquals(0, friendRows(list));
	}
}
