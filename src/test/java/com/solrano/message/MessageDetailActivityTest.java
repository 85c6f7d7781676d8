/*
 * Robolectric tests drive the chat screen end to end, against the server that StubServer.start
 * brings up. Each test follows the same path: accounts are created with AccountStub, signed in
 * through LoginAct, and connected to the message socket through the shared ServiceController2. The
 * chat screen is then built from an Intent, and its list rows, editor, dialogs and toasts are
 * checked against what the MessageDao family stored. The tests share the service, the static
 * UserInfo fields and the lxt token map. The account signed in last is the one UserInfo holds, so
 * the viewing user "甲" is always signed in last. waitFor polls conditions while idling the main
 * looper, so posted UI work gets to run.
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrano.common.net.http.HttpResult;
import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.face.FaceTable;
import com.solrano.message.friendlib.dao.FriendDao;
import com.solrano.message.lexunframemessageback.bean.GroupSendBean;
import com.solrano.message.lexunframemessageback.bean.PushSettingBean;
import com.solrano.message.lexunframemessageback.dao.DraftDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.dao.PushSettingDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.message.MessageDetailActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The chat screen, one test per part, through MessageDetailActivity built
 * with its extras; the other side (B) is a second account on its own connection of the message
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {
	/**
	 * Every DAO, the service and every built activity use this one application context, so they
	 * all read the same local database.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Called with (owner, other, 0): getMessages(a, b, 0) holds A's side of the chat with B, and
	 * getMessages(b, a, 0) holds B's side. That is how the tests check both ends.
	 */
	private final MessageDao dao = new MessageDao(app);
	/**
	 * Fetched in setUp once the server is up, and stopped in tearDown.
	 */
	private ServiceController2 service;
	/** The accounts' tokens, as each signed in. */
	private final Map<Integer, String> lxt = new HashMap<Integer, String>();

	@Before
	public void setUp() throws Exception {
		// The server is started before the service is fetched, so the service's first connection
		// attempts have an endpoint to reach.
		StubServer.start();
		// UserInfo fields are static and outlive a test, so the session id is cleared before each
		// login.
		UserInfo.sessionId = 0;
		service = ServiceController2.getInstance(app);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Checks the condition, then fails with "timed out" once 15 seconds have passed; otherwise it
	 * idles the main looper and sleeps 20 ms before checking again. A condition that is already
	 * true returns without idling.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs the handler posts and dialog shows that socket and HTTP callbacks queue
			// on the main thread; without it the UI-side conditions would never change.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** A new account (password pwd123). */
	private static int account(String nick) {
		// Returns the new account's id. The account is not signed in and gets no token.
		return AccountStub.newAccount(nick, "pwd123", "");
	}

	/** A new account signs in through the login screen and on the message server; its id. */
	private int signIn(String nick) throws Exception {
		int id = account(nick);
		// setup() runs create, start and resume, so the login form is laid out before its fields
		// are filled.
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		// A finishing login screen is taken as the sign that the login succeeded.
		waitFor(login::isFinishing);
		assertEquals(id, UserInfo.userId);
		// The token is captured now, because the next signIn overwrites UserInfo.lxt.
		lxt.put(id, UserInfo.lxt);
		// Connecting after each login puts the just-signed-in account on the socket, and the next
		// line waits until the server lists it as online.
		service.connect();
		waitFor(() -> MessageSocketStub.online(id));
		return id;
	}

	/** The chat screen of user with other, as the conversation list opens it. */
	private MessageDetailActivity open(int user, int other, String name) {
		// The extras mirror those the conversation list sends. SendName is always "甲", and SendLxt
		// is the viewing user's token, so that user must have gone through signIn.
		Intent intent = new Intent(app, MessageDetailActivity.class);
		intent.putExtra("user_id", user);
		intent.putExtra("send_id", other);
		intent.putExtra("receiveName", name);
		intent.putExtra("receiveFace", "");
		intent.putExtra("userFace", "");
		intent.putExtra("SendName", "甲");
		intent.putExtra("SendLxt", lxt.get(user));
		return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
	}

	/** other sends user a text through the service (as the other phone would). */
	private long send(int other, int user, String text) {
		// Sends as other, using other's token. The long it returns is what the tests pass to
		// dao.getMessage to follow that row.
		return service.sendTextMessage(other, user, "", text, "", lxt.get(other), "", 0);
	}

	/** The row the chat list shows for its message at position. */
	private static View row(MessageDetailActivity screen, int position) {
		// A fresh view with no recycled one, so it reflects the adapter's current data. Tests call
		// row again after each change to see updates.
		return screen.messageAdapter.getView(position, null, screen.listView);
	}

	/** The texts a view shows, in order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/**
	 * Depth-first, in child order. A view that is not VISIBLE is skipped together with its whole
	 * subtree, and empty texts are dropped.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The shown text view showing text under view, or null. */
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

	/** The showing dialog (a tip, a menu, a confirmation) with a view showing text, or null. */
	private static Dialog shown(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The shadow's list can hold dialogs that are no longer showing, hence the isShowing
			// check. The first match in the list wins.
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Taps the view showing text in the showing dialog that has one. */
	private static void tapInDialog(String text) throws Exception {
		// Menus and confirmations can appear only after posted work runs, so this waits for the
		// dialog first. It then looks the view up again and clicks it, and idles so the click's
		// handler completes.
		waitFor(() -> shown(text) != null);
		find(shown(text).getWindow().getDecorView(), text).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The row's status (sent rows): sending, sent, read. */
	private static String status(MessageDetailActivity screen, int position) {
		return ((TextView) row(screen, position).findViewById(R.id.message_detail_read_status)).getText().toString();
	}

	private static String last(MessageDetailActivity screen) {
		// Content of the screen's last loaded message; throws if the list is empty.
		return screen.messages.get(screen.messages.size() - 1).content;
	}

	private static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	@Test
	public void openShowsTheTenNewestMarksThemReadAndAPullAddsTheOnesBefore() throws Exception {
		// B signs in first so that A, signed in last, is the current user when the screen opens.
		int b = signIn("乙");
		int a = signIn("甲");
		for (int i = 1; i <= 11; i++) {
			send(b, a, "第" + i + "条");
		}
		send(b, a, "笑一个" + FaceTable.faceTags[0]);
		// A must hold all 12, and every row on B's side must have reached sendstate 1 (sent),
		// before the counts below are stable.
		waitFor(() -> dao.getMessages(a, b, 0).size() == 12
				&& dao.getMessages(b, a, 0).stream().allMatch(m -> m.sendstate == 1));
		long mine = service.sendTextMessage(a, b, "乙", "收到", "", lxt.get(a), "", 0);
		waitFor(() -> dao.getMessages(a, b, 0).size() == 13 && dao.getMessage(mine).sendstate == 1);
		// 13 rows but 12 unread, because A's own reply does not count.
		assertEquals(12, new MessageDao2(app).getUnreadCount(a, b, 0));

		MessageDetailActivity screen = open(a, b, "乙");
		assertEquals("乙(" + b + ")", ((TextView) screen.findViewById(R.id.message_title_id)).getText().toString());
		// Of 13 rows the newest ten load: 第4条 to 第11条 (8 rows), then the face message at position
		// 8 and "收到" at position 9.
		assertEquals(10, screen.messages.size());
		assertEquals("第4条", screen.messages.get(0).content);
		assertEquals("收到", last(screen));
		// the received face shows as its picture (Html's object character); the sent row shows its state
		TextView face = find(row(screen, 8), "笑一个\uFFFC");
		assertNotNull(texts(row(screen, 8)).toString(), face);
		ImageSpan[] pictures = ((Spanned) face.getText()).getSpans(0, face.length(), ImageSpan.class);
		assertEquals(1, pictures.length);
		// The picture comes from faceResIds[0], the entry at the same index as the tag
		// faceTags[0].
		assertEquals(FaceTable.faceResIds[0], shadowOf(pictures[0].getDrawable()).getCreatedFromResId());
		// Label 2 is the state after "sending" and before "read", as the next test shows.
		assertEquals(string(R.string.message_send_status_label_2), status(screen, 9));
		// the unread ones are read: the count is cleared and B's rows become read
		assertEquals(0, new MessageDao2(app).getUnreadCount(a, b, 0));
		// Opening the screen reports the reads back to B, so every one of B's rows moves to
		// sendstate 2; rows in state 10 are left out of the check.
		waitFor(() -> dao.getMessages(b, a, 0).stream().filter(m -> m.sendstate != 10).allMatch(m -> m.sendstate == 2));

		// pulled down at its top, the list gets the three before
		ListView list = screen.listView;
		list.setSelection(0);
		// Scrolled to the top and laid out first, since the pull view is expected to react only at
		// the list's top.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View pull = screen.findViewById(R.id.chatting_pull_down_view);
		long t = SystemClock.uptimeMillis();
		// Down, a 200-pixel drag down, then up, within 100 ms; this is the pull that loads older
		// rows.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 250, 0));
		// Pulled once, the three older rows 第1条 to 第3条 come in before 第4条, for 13 in all.
		assertEquals(13, screen.messages.size());
		assertEquals("第1条", screen.messages.get(0).content);
	}

	/** Taps the face grid's cell. */
	private static void tapFace(GridView faces, int cell) {
		faces.performItemClick(faces.getAdapter().getView(cell, null, faces), cell, cell);
	}

	@Test
	public void aTextWithFacesShowsSendingSentThenReadAndABlacklistedFriendGetsATip() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");
		EditText editor = (EditText) screen.findViewById(R.id.message_mbedded_text_editor);
		GridView faces = (GridView) screen.findViewById(R.id.message_face_view);
		View send = screen.findViewById(R.id.message_btn_send_id);

		// empty text sends nothing
		send.performClick();
		// Nothing is stored for an empty editor.
		assertTrue(dao.getMessages(a, b, 0).isEmpty());

		// the attachment panel's face button opens the grid; a face goes in as its tag, shown as its
		// picture, and the last cell deletes
		screen.findViewById(R.id.message_btn_attachment_id).performClick();
		// The attachment panel is given 100 ms of looper time to show before its face button is
		// tapped.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		screen.findViewById(R.id.message_add_face).performClick();
		assertEquals(View.VISIBLE, faces.getVisibility());
		editor.setText("你好");
		// With the cursor at the end, faces are appended after "你好".
		editor.setSelection(2);
		tapFace(faces, 0);
		tapFace(faces, 1);
		assertEquals("你好" + FaceTable.faceTags[0] + FaceTable.faceTags[1], editor.getText().toString());
		assertEquals(2, editor.getText().getSpans(0, editor.length(), ImageSpan.class).length);
		// The last cell deletes the whole last tag (faceTags[1]), not a single character.
		tapFace(faces, FaceTable.faceTags.length - 1);
		assertEquals("你好" + FaceTable.faceTags[0], editor.getText().toString());

		// past message_max_input_num a toast, and no face goes in
		String full = new String(new char[490]).replace('\0', '字');
		// With 490 characters in the editor, the next face is refused: a toast reports the limit
		// of 500 and the text is unchanged.
		editor.setText(full);
		editor.setSelection(490);
		tapFace(faces, 2);
		assertEquals(string(R.string.message_reach_max_input, 500), ShadowToast.getTextOfLatestToast());
		assertEquals(full, editor.getText().toString());

		// sent: the row shows sending, then sent, and read once B reads
		editor.setText("你好");
		editor.setSelection(2);
		tapFace(faces, 0);
		send.performClick();
		// Sending clears the editor and adds the row to the list at once, showing "sending" before
		// the server answers.
		assertEquals("", editor.getText().toString());
		assertEquals(1, screen.messages.size());
		assertEquals("你好" + FaceTable.faceTags[0], last(screen));
		assertEquals(string(R.string.message_sending_label), status(screen, 0));
		waitFor(() -> string(R.string.message_send_status_label_2).equals(status(screen, 0)));
		waitFor(() -> dao.getMessages(b, a, 0).size() == 1);
		assertEquals("你好" + FaceTable.faceTags[0], dao.getMessages(b, a, 0).get(0).content);
		// B reports the read through the service; A's row then moves from label 2 to label 1.
		service.markAsRead(b, a);
		waitFor(() -> string(R.string.message_send_status_label_1).equals(status(screen, 0)));

		// to a blacklisted friend (type 2): the tip, and nothing goes
		new MessageDao2(app).addBlackUser(a, b, 0);
		assertEquals(FriendDao.TYPE_BLACK, new FriendDao(app).getFriendType(a, b));
		editor.setText("还在吗");
		send.performClick();
		assertNotNull(shown(string(R.string.message_user_is_black_tips)));
		assertEquals(1, dao.getMessages(a, b, 0).size());
		assertEquals(1, screen.messages.size());
	}

	@Test
	public void aMessageFromBIsShownAndReadTipsShowAndGoingOfflineLogsOut() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");

		// B's message comes at the end and is read at once
		send(b, a, "在吗");
		// A message that arrives while the screen is open is appended to it and read straight
		// away, so the unread count stays at 0.
		waitFor(() -> screen.messages.size() == 1);
		assertEquals("在吗", last(screen));
		assertNotNull(find(row(screen, 0), "在吗"));
		assertEquals(0, new MessageDao2(app).getUnreadCount(a, b, 0));

		// the server's tips and relate frames show as tips
		MessageSocketStub.push(a, "tips", "{\"tips\":\"系统将于今晚维护\"}");
		waitFor(() -> shown("系统将于今晚维护") != null);
		MessageSocketStub.push(a, "relate", "{\"msg\":\"乙 已把你加为好友\",\"relateUserid\":\"" + b + "\"}");
		waitFor(() -> shown("乙 已把你加为好友") != null);

		// signed in elsewhere: the offline tip, then logged out to the login screen
		MessageSocketStub.signInElsewhere(a);
		waitFor(() -> shown("您的帐号已在别处登录") != null);
		assertFalse(screen.isFinishing());
		// The screen stays open while the offline tip shows. After 2 s of looper time it logs out:
		// userId is 0 and the login screen is started.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());
		assertEquals(0, UserInfo.userId);
		assertEquals(LoginAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backWithTypedTextKeepsItAsADraftThatReopeningShows() throws Exception {
		// B is only an account: this test never needs B's connection or token.
		int b = account("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");
		((EditText) screen.findViewById(R.id.message_mbedded_text_editor)).setText("晚上一起吃饭");
		// Back with text in the editor saves it as the draft for (a, b) and finishes the screen.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals("晚上一起吃饭", new DraftDao(app).getDraft(a, b).content);

		MessageDetailActivity again = open(a, b, "乙");
		assertEquals("晚上一起吃饭", ((EditText) again.findViewById(R.id.message_mbedded_text_editor)).getText().toString());
		assertTrue(dao.getMessages(a, b, 0).isEmpty());

		// sent, the draft is gone: opened again, the editor is empty
		again.findViewById(R.id.message_btn_send_id).performClick();
		assertEquals(1, dao.getMessages(a, b, 0).size());
		again.onBackPressed();
		MessageDetailActivity third = open(a, b, "乙");
		assertEquals("", ((EditText) third.findViewById(R.id.message_mbedded_text_editor)).getText().toString());
	}

	@Test
	public void aLongPressCopiesAMessageOrDeletesIt() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		send(b, a, "明天见");
		waitFor(() -> dao.getMessages(a, b, 0).size() == 1);
		long mine = service.sendTextMessage(a, b, "乙", "好的", "", lxt.get(a), "", 0);
		// Opened only after A's reply reaches sendstate 1, so row 0 is B's "明天见" and row 1 is A's
		// "好的".
		waitFor(() -> dao.getMessage(mine).sendstate == 1);
		MessageDetailActivity screen = open(a, b, "乙");

		find(row(screen, 0), "明天见").performLongClick();
		// Copy puts the text on the system clipboard and shows the paste toast.
		tapInDialog(string(R.string.message_copy_label));
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("明天见", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(string(R.string.message_paste_tips), ShadowToast.getTextOfLatestToast());

		find(row(screen, 1), "好的").performLongClick();
		// Delete removes the row from both the screen's list and the database.
		tapInDialog(string(R.string.message_delete_label));
		assertEquals(1, screen.messages.size());
		assertEquals("明天见", last(screen));
		assertNull(dao.getMessage(mine));
	}

	@Test
	public void theMoreMenuClearsTheHistoryBlacklistsAndOffersAPushSendersSettings() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		send(b, a, "在吗");
		waitFor(() -> dao.getMessages(a, b, 0).size() == 1);
		MessageDetailActivity screen = open(a, b, "乙");
		assertEquals(1, screen.messages.size());

		// clear the history, once confirmed
		screen.findViewById(R.id.message_process_more_id).performClick();
		// For an ordinary user, the more menu has no shield option.
		assertNull(shown(string(R.string.message_shield_label)));
		tapInDialog(string(R.string.message_clear_history_label));
		// History is cleared only after the confirmation; that removes the rows and the (a, b)
		// session too.
		tapInDialog(string(R.string.message_delete_yes_label));
		assertTrue(screen.messages.isEmpty());
		assertTrue(dao.getMessages(a, b, 0).isEmpty());
		assertNull(new MessageDao2(app).getSession(a, b));

		// blacklist B (an id from 10000), once confirmed: the server's tip, then the screen closes
		screen.findViewById(R.id.message_process_more_id).performClick();
		tapInDialog(string(R.string.message_add_black_label));
		tapInDialog(string(R.string.message_unreceive_yes_label));
		// Blacklisting waits for the server's tip, marks B as black locally, and finishes the
		// screen about 2 s later.
		waitFor(() -> shown("已加入黑名单") != null);
		assertEquals(FriendDao.TYPE_BLACK, new FriendDao(app).getFriendType(a, b));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());

		// a push sender (below 9999) with flag 1 (no tips): remind and shield; the server's answer shows
		PushSettingBean setting = new PushSettingBean();
		setting.pushsender = 9001;
		setting.nick = "系统公告";
		setting.flag = PushSettingDao.FLAG_NO_TIPS;
		// 9001 is saved as a push sender with the no-tips flag before its screen opens, and the
		// menu reads that flag.
		new PushSettingDao(app).save(a, setting);
		MessageDetailActivity push = open(a, 9001, "系统公告");
		push.findViewById(R.id.message_process_more_id).performClick();
		waitFor(() -> shown(string(R.string.message_shield_label)) != null);
		// Under the no-tips flag the menu offers to turn tips back on, not off, and it has no
		// blacklist entry.
		assertNotNull(shown(string(R.string.message_modify_tips_label)));
		assertNull(shown(string(R.string.message_modify_notips_label)));
		assertNull(shown(string(R.string.message_add_black_label)));
		tapInDialog(string(R.string.message_shield_label));
		waitFor(() -> shown("已屏蔽 系统公告 的消息") != null);
		assertEquals(PushSettingDao.FLAG_UNRECEIVE, new PushSettingDao(app).getSetting(a, 9001).flag);
		// Shielding sets FLAG_UNRECEIVE in both the local settings and on the server.
		assertEquals(PushSettingDao.FLAG_UNRECEIVE, MessageStub.flag(a, 9001));
	}

	@Test
	public void aNewMessageGoesToATypedIdThatPassesTheChecksAndBecomesItsConversation() throws Exception {
		int b = signIn("乙");
		int c = account("丙");
		int d = account("丁");
		// B is signed in to receive the final message. C and D are only accounts: C is blacklisted
		// and D is a shielded push sender.
		int a = signIn("甲");
		new MessageDao2(app).addBlackUser(a, c, 0);
		PushSettingBean shielded = new PushSettingBean();
		shielded.pushsender = d;
		shielded.nick = "丁";
		shielded.flag = PushSettingDao.FLAG_UNRECEIVE;
		new PushSettingDao(app).save(a, shielded);
		// A new-message intent has no send_id. The title then asks for a new message and the list
		// stays hidden until a recipient passes the checks.
		Intent intent = new Intent(app, MessageDetailActivity.class).putExtra("new_message", true).putExtra("user_id", a)
				.putExtra("userFace", "").putExtra("SendName", "甲").putExtra("SendLxt", lxt.get(a));
		MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.message_title_id);
		assertEquals(string(R.string.message_write_new_message), title.getText().toString());
		assertEquals(View.GONE, screen.listView.getVisibility());
		EditText contact = (EditText) screen.findViewById(R.id.contact_id);
		((EditText) screen.findViewById(R.id.message_mbedded_text_editor)).setText("你好");
		View send = screen.findViewById(R.id.message_btn_send_id);

		// Each typed id is paired by index with its tip. "" gives id empty, "abc" an input error,
		// A's own id the self tip, 9000 not found, C the black tip, and D the unreceive tip.
		String[] typed = { "", "abc", String.valueOf(a), "9000", String.valueOf(c), String.valueOf(d) };
		int[] tips = { R.string.message_user_id_empty, R.string.message_contact_input_error, R.string.message_send_self_tips,
				R.string.message_user_not_exist, R.string.message_user_is_black_tips, R.string.message_user_is_unreceive_tips };
		for (int i = 0; i < typed.length; i++) {
			contact.setText(typed[i]);
			send.performClick();
			assertNotNull(typed[i], shown(string(tips[i])));
			// A refused id leaves the title unchanged and stores nothing for C or D.
			assertEquals(string(R.string.message_write_new_message), title.getText().toString());
		}
		assertTrue(dao.getMessages(a, c, 0).isEmpty());
		assertTrue(dao.getMessages(a, d, 0).isEmpty());

		contact.setText(String.valueOf(b));
		send.performClick();
		// Once B passes the checks, the screen becomes B's conversation: the title is B's id, the
		// list shows, and the message is delivered to B.
		assertEquals(String.valueOf(b), title.getText().toString());
		assertEquals(View.VISIBLE, screen.listView.getVisibility());
		assertEquals(1, screen.messages.size());
		assertEquals("你好", last(screen));
		waitFor(() -> dao.getMessages(b, a, 0).size() == 1);
		assertEquals("你好", dao.getMessages(b, a, 0).get(0).content);
	}

	private static GroupSendBean member(int userid, String nick) {
		// Only the id and nick are set, which is all sendGroupTextMessage is given here.
		GroupSendBean member = new GroupSendBean();
		member.userid = userid;
		member.nick = nick;
		return member;
	}

	@Test
	public void aGroupSendConversationSendsToEachMember() throws Exception {
		int b = signIn("乙");
		int c = signIn("丙");
		int a = signIn("甲");
		// The int that the group send returns is used as the send_id when the group's conversation
		// is opened.
		int group = service.sendGroupTextMessage(a, Arrays.asList(member(b, "乙"), member(c, "丙")), "明天开会", "",
				lxt.get(a), "");
		waitFor(() -> dao.getMessages(b, a, 0).size() == 1 && dao.getMessages(c, a, 0).size() == 1);

		MessageDetailActivity screen = open(a, group, "乙、丙");
		assertEquals("乙、丙", ((TextView) screen.findViewById(R.id.message_title_id)).getText().toString());
		// A group conversation shows the contacts button and hides the more menu.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.message_look_contact_id).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.message_process_more_id).getVisibility());
		assertEquals(1, screen.messages.size());
		((EditText) screen.findViewById(R.id.message_mbedded_text_editor)).setText("带上电脑");
		screen.findViewById(R.id.message_btn_send_id).performClick();
		assertEquals(2, screen.messages.size());
		assertEquals("带上电脑", last(screen));
		for (int member : new int[] { b, c }) {
			// Each member's side should end up with two rows, with the new text second.
			waitFor(() -> dao.getMessages(member, a, 0).size() == 2);
			assertEquals("带上电脑", dao.getMessages(member, a, 0).get(1).content);
		}
	}

	/** The friend-request account (9100) tells user of from's request. */
	private static void request(int user, int from, String text) {
		JsonObject row = new JsonObject();
		// A msg frame from account 9100 that carries the requester as senderid. content2 starts at
		// "0", and the accept test expects "3" once the request is agreed.
		row.addProperty("objuserid", 9100);
		row.addProperty("objusernick", "好友请求");
		row.addProperty("senderid", from);
		row.addProperty("msgtype", 1);
		row.addProperty("content", text);
		row.addProperty("content2", "0");
		MessageSocketStub.push(user, "msg", row.toString());
	}

	/** The account's friends, as the server lists them. */
	private List<Integer> friends(int user) {
		// Posts the user's token with page 1 and page size 50, then reads friuserid from each
		// entry of the answer's alist.
		HttpResult answer = HttpResult.request(app, "http://api.chat.example/cfriend/friendlist.aspx",
				"lxt=" + lxt.get(user) + "&p=1&pagesize=50");
		List<Integer> ids = new ArrayList<Integer>();
		String body = new String(answer.body, StandardCharsets.UTF_8);
		for (JsonElement one : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("alist")) {
			ids.add(one.getAsJsonObject().get("friuserid").getAsInt());
		}
		return ids;
	}

	@Test
	public void aFriendRequestIsAcceptedAddingTheSenderBackOrRefused() throws Exception {
		int b = signIn("乙");
		int c = signIn("丙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, 9100, "好友请求");

		// accepted with the check box: the server makes them friends both ways; the row is agreed
		request(a, b, "乙 请求加你为好友");
		waitFor(() -> screen.messages.size() == 1);
		View row = row(screen, 0);
		assertNotNull(find(row, "乙 请求加你为好友"));
		// The check box in a request row starts checked, so accepting also adds the sender back.
		assertTrue(((CheckBox) row.findViewById(R.id.message_check_view_id)).isChecked());
		row.findViewById(R.id.message_detail_accept).performClick();
		waitFor(() -> find(row(screen, 0), string(R.string.message_alread_agree_tips)) != null);
		assertNull(find(row(screen, 0), string(R.string.message_accept_label)));
		assertNotNull(shown("已同意 乙 的好友请求，并加为好友"));
		// Accepting stores "3" in the row's content2, and the server then lists each account as
		// the other's friend.
		assertEquals("3", dao.getMessage(screen.messages.get(0).rid).content2);
		assertTrue(friends(b).contains(a));
		assertTrue(friends(a).contains(b));

		// refused: the row goes
		request(a, c, "丙 请求加你为好友");
		waitFor(() -> screen.messages.size() == 2);
		long rid = screen.messages.get(1).rid;
		// Refusing removes the row from the screen and the database, and no friendship is made.
		row(screen, 1).findViewById(R.id.message_detail_refuse).performClick();
		waitFor(() -> screen.messages.size() == 1);
		assertNull(dao.getMessage(rid));
		assertFalse(friends(c).contains(a));
	}
}
