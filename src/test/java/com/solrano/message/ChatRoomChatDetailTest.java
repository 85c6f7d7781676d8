/*
 * Drives the chat room screen end to end under Robolectric. Each test starts the stub server,
 * signs fresh accounts in through the real login screen, and opens the room screen with the extras
 * the room list passes. It then acts on the screen's views and polls either the stubs' state or
 * the screen's own message list. Calls must come in order: open reads UserInfo.userId, so signIn
 * comes first. In twoAccounts the other account connects before the second sign-in, so both
 * accounts share the single ServiceController2. Every screen opened goes into screens, and
 * tearDown closes each one before stopping the controller.
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.chatroom.ChatRoomCardAct;
import com.solrano.message.chatroom.ChatRoomChatDetailAct;
import com.solrano.message.chatroom.ChatRoomMemListAct;
import com.solrano.message.face.FaceTable;
import com.solrano.message.lexunframemessageback.bean.ChatroomBean;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatroomMsgDao;
import com.solrano.message.lexunframemessageback.db.ChatroomStore;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.sjgs.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The chat room screen (ChatRoomChatDetailAct), one test per part, against
 * MessageStub's rooms and MessageSocketStub's room broadcasts; a second account has its own
 * connection on the same ServiceController2.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomChatDetailTest {
	/**
	 * The application Robolectric builds for each test; the intents, services and stores all use
	 * this context.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The ServiceController2 instance from getInstance; twoAccounts connects through it and
	 * tearDown stops it.
	 */
	private ServiceController2 service;
	/** The room screens the test opened; closed at its end, as leaving closes them, so none lays out its rows in a later test (under that test's account). */
	private final List<ActivityController<ChatRoomChatDetailAct>> screens = new ArrayList<ActivityController<ChatRoomChatDetailAct>>();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, ahead of any sign-in, so the stubs are up when the login screen
		// calls them.
		StubServer.start();
		// UserInfo holds static fields that outlive a test; the session id is set to 0 here, and
		// each test's own login sets the account.
		UserInfo.sessionId = 0;
		service = ServiceController2.getInstance(app);
	}

	@After
	public void tearDown() {
		// Each screen goes through pause, stop and destroy in that order, matching the activity
		// lifecycle, before the service below is stopped.
		for (ActivityController<ChatRoomChatDetailAct> screen : screens) {
			screen.pause().stop().destroy();
		}
		service.stop();
	}

	/**
	 * Polls the condition until it is true, for at most 15000 ms from the call, then the assert
	 * fails the test. The condition is checked before each idle, so a condition already true
	 * returns at once without running the main looper. Between checks, the posted main-thread work
	 * runs and the thread sleeps 20 ms.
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
		// Every account made in these tests gets the same password, which the login form below
		// types.
		int id = AccountStub.newAccount(nick, "pwd123", "");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		// The login screen finishes once the sign-in succeeds; the wait then checks that UserInfo
		// now holds this account's id.
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(id, UserInfo.userId);
		return id;
	}

	/** Another account, signed in first, on its own connection; then me signs in. Returns {other, me}. */
	private int[] twoAccounts(String otherNick, String myNick) throws Exception {
		// The other account signs in first, so connect opens a connection for it while it is still
		// UserInfo's account.
		int other = signIn(otherNick);
		service.connect();
		// The wait ends only when the stub sees the other account online, so its connection is up
		// before the second sign-in changes UserInfo.
		waitFor(() -> MessageSocketStub.online(other));
		// This sign-in makes me the current UserInfo account; the other account keeps its
		// connection.
		int me = signIn(myNick);
		return new int[] { other, me };
	}

	/** The room screen of the signed-in account, opened as the room list opens it; it has joined. */
	private ChatRoomChatDetailAct open(int roomId) throws Exception {
		Intent intent = new Intent(app, ChatRoomChatDetailAct.class);
		// The same two extras the room list puts on its intent, as the list test in this package
		// checks.
		intent.putExtra("ChatRoomId", roomId);
		intent.putExtra("user_id", UserInfo.userId);
		ActivityController<ChatRoomChatDetailAct> controller = Robolectric.buildActivity(ChatRoomChatDetailAct.class, intent);
		// The controller is added before setup, so tearDown closes the screen even when setup or
		// the wait below fails.
		screens.add(controller);
		ChatRoomChatDetailAct screen = controller.setup().get();
		// The id is read into a local now, so the lambda tests this account even if UserInfo
		// changes later.
		int me = UserInfo.userId;
		// && binds tighter than ||, so the wait ends when the screen finishes, or when the account
		// is both in the room and online. A refused join therefore returns a finishing screen
		// instead of timing out.
		waitFor(() -> screen.isFinishing() || MessageStub.inRoom(roomId, me) && MessageSocketStub.online(me));
		return screen;
	}

	private static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** The number of the screen's messages with this content (and sendstate, when not null). */
	private static int count(ChatRoomChatDetailAct screen, String content, Integer sendstate) {
		int n = 0;
		for (ChatroomMsgBeanAttach m : screen.messages) {
			if (content.equals(m.content) && (sendstate == null || m.sendstate == sendstate.intValue())) {
				n++;
			}
		}
		return n;
	}

	/** The list's row at position, laid out. */
	private static View row(ChatRoomChatDetailAct screen, int position) {
		ListView list = screen.messageList;
		// The list is measured at exactly 480 by 20000 px, so far more rows than any test holds
		// are laid out and exist as children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		// The position in the adapter is shifted by the header views and the first visible
		// position to get the child index; a row that is not laid out gives null.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/**
	 * Index of the first message in the screen's list whose content equals the text, or -1 when
	 * none does.
	 */
	private static int position(ChatRoomChatDetailAct screen, String content) {
		for (int i = 0; i < screen.messages.size(); i++) {
			if (content.equals(screen.messages.get(i).content)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A depth-first search that returns the first TextView, the view itself included, whose whole
	 * text equals the given text, or null.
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

	/**
	 * Collects every TextView's text under the view, depth first, so a test can check what a row
	 * or popup shows without knowing its ids.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Returns the first dialog Robolectric saw shown that is still showing and contains the text
	 * anywhere in its window, or null.
	 */
	private static Dialog shown(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * Builds a message for the DAO to save directly, bypassing the server. Its addition is derived
	 * from itemno, so no two rows in a test share an addition. msgtype is 1 and nick is fixed.
	 */
	private static ChatroomMsgBeanAttach stored(int roomId, int userId, String content, int itemno, long writetime,
			int sendstate) {
		ChatroomMsgBeanAttach m = new ChatroomMsgBeanAttach();
		m.roomid = roomId;
		m.userid = userId;
		m.nick = "存";
		m.msgtype = 1;
		m.content = content;
		m.itemno = itemno;
		m.addition = "stored-" + itemno;
		m.writetime = writetime;
		m.sendstate = sendstate;
		return m;
	}

	/** A finger pulls the room's list down from its start and lets go. */
	private static void pull(ChatRoomChatDetailAct screen) {
		View pullView = screen.findViewById(R.id.pull_refresh_list);
		// The list goes to its first row, so the drag below starts at the top, where the pull
		// applies.
		screen.messageList.setSelection(0);
		pullView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pullView.layout(0, 0, 480, 800);
		// The three events share one down time: down at y=10, a move 100 ms later to y=500, then
		// up at y=500. That is a 490 px downward drag and its release.
		long t = SystemClock.uptimeMillis();
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	/** Opens the faces grid through the attach panel's face button. */
	private static GridView openFaces(ChatRoomChatDetailAct screen) {
		// The attach button opens the panel that holds the face entry.
		screen.findViewById(R.id.message_btn_attachment_id).performClick();
		View addFace = find(screen.findViewById(R.id.viewpagerLayout), string(R.string.message_add_face_label));
		// Walks up from the label to the first clickable ancestor, so the click goes to whichever
		// view handles it. The assert fails if the label was never found.
		while (addFace != null && !addFace.isClickable()) {
			addFace = (View) addFace.getParent();
		}
		assertNotNull(addFace);
		addFace.performClick();
		GridView faces = (GridView) screen.findViewById(R.id.message_face_view);
		assertEquals(View.VISIBLE, faces.getVisibility());
		return faces;
	}

	private static void tapFace(GridView faces, int cell) {
		// Clicks the grid cell with no view, using the cell index as both position and id. The
		// idle then runs any work the click posted.
		faces.performItemClick(null, cell, cell);
		ShadowLooper.idleMainLooper();
	}

	private static void type(ChatRoomChatDetailAct screen, String text) {
		EditText editor = (EditText) screen.findViewById(R.id.message_mbedded_text_editor);
		editor.setText(text);
		// The cursor goes to the end, so a face tapped next is inserted after the text, as the
		// face test expects.
		editor.setSelection(text.length());
	}

	private static void send(ChatRoomChatDetailAct screen, String text) {
		type(screen, text);
		screen.findViewById(R.id.message_btn_send_id).performClick();
	}

	private static String status(ChatRoomChatDetailAct screen, String content) {
		// Reads the status text of the row showing content; position must find the message, or row
		// gets a bad index.
		return ((TextView) row(screen, position(screen, content)).findViewById(R.id.message_detail_read_status)).getText().toString();
	}

	/** The stored room's name as title, joined, the latest stored messages, a pull the older ones (one of the first shown's millisecond too); an unknown room's default title. */
	@Test
	public void enteringJoinsAndShowsStoredMessagesThenOlderOnPull() throws Exception {
		int me = signIn("进房客");
		int roomId = MessageStub.addRoom("进房间" + me, 10);
		ChatroomBean bean = new ChatroomBean();
		bean.roomid = roomId;
		bean.roomname = "进房间" + me;
		// Saving the room under its name lets the title come from the store; the unknown room
		// below is never saved and gets the default label.
		new ChatroomStore(app).saveChatrooms(Collections.singletonList(bean));
		ChatroomMsgDao dao = new ChatroomMsgDao(app);
		// Starting 100 s back keeps all 25 write times (start + 1 s up to start + 25 s) in the
		// past.
		long start = System.currentTimeMillis() - 100000;
		for (int i = 1; i <= 25; i++) {
			// 消息5 has 消息6's millisecond: the first shown is 消息6, and the pull still brings 消息5
			dao.save(me, stored(roomId, me, "消息" + i, 900000 + i, start + (i == 5 ? 6 : i) * 1000, 1));
		}
		ChatRoomChatDetailAct screen = open(roomId);
		assertEquals("进房间" + me, ((TextView) screen.findViewById(R.id.message_title_id)).getText().toString());
		assertTrue(MessageStub.inRoom(roomId, me));
		// The 20 newest of the 25 stored messages are shown first, which leaves out messages 1 to
		// 5.
		waitFor(() -> screen.messages.size() == 20);
		assertEquals("消息6", screen.messages.get(0).content);
		assertEquals("消息25", screen.messages.get(19).content);

		pull(screen);
		// The pull loads the 5 older ones ahead of the shown ones; message 5 at index 4 shows that
		// a shared millisecond does not drop it.
		waitFor(() -> screen.messages.size() == 25);
		assertEquals("消息1", screen.messages.get(0).content);
		assertEquals("消息5", screen.messages.get(4).content);

		ChatRoomChatDetailAct unknown = open(MessageStub.addRoom("未存的房间", 10));
		assertEquals(string(R.string.chat_room_text_label),
				((TextView) unknown.findViewById(R.id.message_title_id)).getText().toString());
	}

	/** Typing enables send; faces insert tags, the last cell deletes, past the limit a toast; the sent text shows once; the award's tip. */
	@Test
	public void textAndFacesAreSentAndShownOnceWithTheAward() throws Exception {
		int me = signIn("说话人");
		int roomId = MessageStub.addRoom("说话房间" + me, 10);
		ChatRoomChatDetailAct screen = open(roomId);
		View sendButton = screen.findViewById(R.id.message_btn_send_id);
		EditText editor = (EditText) screen.findViewById(R.id.message_mbedded_text_editor);
		// Send is disabled while the editor is empty.
		assertFalse(sendButton.isEnabled());
		type(screen, "大家好");
		assertTrue(sendButton.isEnabled());

		GridView faces = openFaces(screen);
		// The grid has 27 cells; the last one, index faceTags.length - 1 in the tap below, deletes
		// rather than inserts.
		assertEquals(27, faces.getCount());
		tapFace(faces, 0);
		assertEquals("大家好" + FaceTable.faceTags[0], editor.getText().toString());
		tapFace(faces, FaceTable.faceTags.length - 1);
		assertTrue(editor.getText().length() < ("大家好" + FaceTable.faceTags[0]).length());

		int max = app.getResources().getInteger(R.integer.message_max_input_num);
		// Fills the editor to 2 characters short of the limit read from resources. The face tapped
		// next would go past the limit, so a toast shows and the length stays at max - 2.
		type(screen, new String(new char[max - 2]).replace('\0', '字'));
		tapFace(faces, 1);
		assertEquals(String.format(app.getString(R.string.message_reach_max_input), max), ShadowToast.getTextOfLatestToast());
		assertEquals(max - 2, editor.length());

		String text = "大家好" + FaceTable.faceTags[2];
		send(screen, text);
		// A send clears the editor at once, before any reply.
		assertEquals("", editor.getText().toString());
		waitFor(() -> count(screen, text, 1) == 1);
		// A one-element array lets the lambda store the popup it found for the asserts after the
		// wait.
		PopupWindow[] tip = new PopupWindow[1];
		waitFor(() -> (tip[0] = shadowOf(app).getLatestPopupWindow()) != null && tip[0].isShowing());
		assertTrue(texts(tip[0].getContentView()).contains("首次发言，奖励乐币+1"));
		// Exactly one message with the text in any state, so the sent message is not shown a
		// second time.
		assertEquals(1, count(screen, text, null));
	}

	/** Another member's message shows with its nick; its face opens that member's card. */
	@Test
	public void anotherMembersMessageShowsAndItsFaceOpensTheCard() throws Exception {
		int[] ids = twoAccounts("乙方", "甲方");
		int other = ids[0];
		// The other account is a member of the new room from the start, so its text below reaches
		// the room.
		int roomId = MessageStub.addRoom("两人房间" + other, 10, other);
		ChatRoomChatDetailAct screen = open(roomId);
		// Sent over the other account's connection on the shared controller, not through the
		// screen.
		service.sendText(other, roomId, "我是乙方");
		waitFor(() -> count(screen, "我是乙方", 1) == 1);
		View row = row(screen, position(screen, "我是乙方"));
		assertEquals("乙方", ((TextView) row.findViewById(R.id.message_send_name_id)).getText().toString());
		assertTrue(texts(row).contains("我是乙方"));
		row.findViewById(R.id.message_photo_id).performClick();
		Intent card = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatRoomCardAct.class.getName(), card.getComponent().getClassName());
		// The card gets the sender's id and the room's id as extras.
		assertEquals(other, card.getIntExtra("RoomUserID", 0));
		assertEquals(roomId, card.getIntExtra("RoomID", 0));
	}

	/** A long press on a text copies it; a failed message's resend sends it and leaves no failed row. */
	@Test
	public void longPressCopiesAndAFailedMessageIsResent() throws Exception {
		int me = signIn("重发人");
		int roomId = MessageStub.addRoom("重发房间" + me, 10);
		// Stored as failed, sendstate -1, with a negative itemno; the last assert checks that the
		// resend gives it a positive one.
		new ChatroomMsgDao(app).save(me, stored(roomId, me, "没发出去", -777000 - me % 1000, System.currentTimeMillis(), -1));
		ChatRoomChatDetailAct screen = open(roomId);
		waitFor(() -> count(screen, "没发出去", -1) == 1);

		View text = find(row(screen, position(screen, "没发出去")), "没发出去");
		text.performLongClick();
		Dialog menu = shown(string(R.string.message_copy_label));
		assertNotNull(menu);
		// Clicks the copy entry found by its label inside the menu dialog.
		find(menu.getWindow().getDecorView(), string(R.string.message_copy_label)).performClick();
		assertEquals("没发出去", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(string(R.string.message_paste_tips), ShadowToast.getTextOfLatestToast());

		// A failed row's status shows the resend label, and clicking it resends.
		assertEquals(string(R.string.message_resend_label), status(screen, "没发出去"));
		row(screen, position(screen, "没发出去")).findViewById(R.id.message_detail_read_status).performClick();
		// Exactly one row in any state and one with state 1, so the resend replaced the failed row
		// instead of adding another.
		waitFor(() -> count(screen, "没发出去", 1) == 1 && count(screen, "没发出去", null) == 1);
		assertTrue(screen.messages.get(position(screen, "没发出去")).itemno > 0);
	}

	/** The contact button opens the members; an admin's deletion removes that member's messages here. */
	@Test
	public void membersOpenAndADeletedMembersMessagesLeave() throws Exception {
		int[] ids = twoAccounts("被删者", "旁观者");
		int other = ids[0];
		int me = ids[1];
		int roomId = MessageStub.addRoom("删除房间" + other, 10, other);
		ChatRoomChatDetailAct screen = open(roomId);
		screen.findViewById(R.id.message_look_contact_id).performClick();
		Intent members = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatRoomMemListAct.class.getName(), members.getComponent().getClassName());
		assertEquals(roomId, members.getIntExtra("ChatRoomId", 0));

		service.sendText(other, roomId, "要被删的话");
		send(screen, "我的话");
		waitFor(() -> count(screen, "要被删的话", 1) == 1 && count(screen, "我的话", 1) == 1);
		// The same action and extras the member card's delete broadcasts, as the card test in this
		// package checks.
		Intent clear = new Intent("com.android.solrano.pmsg.clear.chat.room.message.action");
		clear.putExtra("RoomID", roomId);
		clear.putExtra("RoomUserID", other);
		app.sendBroadcast(clear);
		// Runs the screen's receiver for the broadcast before the counts are read.
		ShadowLooper.idleMainLooper();
		assertEquals(0, count(screen, "要被删的话", null));
		assertEquals(1, count(screen, "我的话", null));
		// The stored messages lose the deleted member's rows too, while the screen keeps this
		// account's message.
		assertEquals(0, new ChatroomMsgDao(app).getMessages(me, roomId, 0, 0, 20).stream().filter(m -> m.userid == other).count());
	}

	/** Back closes the faces, then the attach panel, then leaves the room. */
	@Test
	public void backClosesFacesThenPanelThenLeaves() throws Exception {
		int me = signIn("离开者");
		int roomId = MessageStub.addRoom("离开房间" + me, 10);
		// The room is stored so the screen has a stored name while the test opens and leaves it.
		ChatroomBean bean = new ChatroomBean();
		bean.roomid = roomId;
		bean.roomname = "离开房间";
		new ChatroomStore(app).saveChatrooms(Collections.singletonList(bean));
		ChatRoomChatDetailAct screen = open(roomId);
		GridView faces = openFaces(screen);
		// The first back only hides the faces grid and leaves the screen open.
		screen.onBackPressed();
		assertEquals(View.GONE, faces.getVisibility());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.message_btn_attachment_id).performClick();
		View panel = screen.findViewById(R.id.message_adddetail_main);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The second back hides the attach panel.
		screen.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(screen.isFinishing());
		// The third back finishes the screen, and the stub then shows the account has left the
		// room.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		waitFor(() -> !MessageStub.inRoom(roomId, me));
	}

	/** A full room's refusal shows the server's msg and closes; a banned member's message fails. */
	@Test
	public void aRefusedJoinAndABannedMembersMessage() throws Exception {
		int me = signIn("受限者");
		// A room of at most 1 that already holds a separate new account, so this account's join is
		// refused.
		int full = MessageStub.addRoom("满员房间" + me, 1, AccountStub.newAccount("占位", "pwd123", ""));
		ChatRoomChatDetailAct refused = open(full);
		// open returns on finishing, and the toast carries the text the stub sent with the
		// refusal.
		waitFor(refused::isFinishing);
		assertEquals("聊天室已满，请稍后再进", ShadowToast.getTextOfLatestToast());

		int roomId = MessageStub.addRoom("禁言房间" + me, 10);
		ChatRoomChatDetailAct screen = open(roomId);
		// The ban comes after the join, so the refusal applies to the message sent next and ends
		// with sendstate -2.
		MessageStub.banRoomMember(roomId, me);
		send(screen, "被禁的话");
		waitFor(() -> count(screen, "被禁的话", -2) == 1);
		assertEquals(string(R.string.chat_room_send_failure_label), status(screen, "被禁的话"));
	}
}
