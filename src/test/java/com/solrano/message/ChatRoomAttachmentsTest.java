/*
 * Robolectric tests that drive the chat room screen's attachment features end to end against an
 * in-process stub server. Each test signs accounts in through the real login screen, opens the
 * room screen with the intent extras the room list uses, and triggers an attachment through its
 * panel button. It then answers the started camera, chooser or editor screen itself and polls the
 * screen's message list and the local message store until the server-numbered copy appears.
 * Received attachments are sent by the other account through the shared service controller, which
 * requires that account to be connected before the second sign-in. Every opened screen is kept so
 * tearDown can close it before the service stops.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.chatroom.ChatRoomChatDetailAct;
import com.solrano.message.chatroom.view.ChatRoomMessageAttachReceiveItem;
import com.solrano.message.chatroom.view.ChatRoomMessageAttachSendItem;
import com.solrano.message.chatroom.view.ChatRoomMessageFileReceiveItem;
import com.solrano.message.chatroom.view.ChatRoomMessageFileSendItem;
import com.solrano.message.ex.festivalsms.ChosenActivity;
import com.solrano.message.ex.doodle.PaintActivity;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatroomMsgDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.message.PictureActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.AnimationDrawable;
import android.speech.SpeechRecognizer;
import com.solrano.message.media.AudioPlayer;
import com.solrano.message.message.LocationOverlayAct;
import com.solrano.message.message.VideoCamera;
import com.solrano.message.voice.VoiceRecorder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import java.time.Duration;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The room screen's attachments (ChatRoomChatDetailAct), one test per part, uploaded to UploadStub
 * and broadcast by MessageSocketStub; a second account on its own
 * connection sends what the signed-in one receives. The camera, gallery, file chooser and recorder
 * answers come from the test.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomAttachmentsTest {
	/**
	 * Shared by every helper that builds files, reads strings or opens the message store, so all
	 * of them use the same files directory and database.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The one service controller for the process; it carries the other account's connection in
	 * two-account tests and is stopped after each test.
	 */
	private ServiceController2 service;
	/** The room screens the test opened; closed at its end, as leaving closes them, so none lays out its rows in a later test (under that test's account). */
	private final List<ActivityController<ChatRoomChatDetailAct>> screens = new ArrayList<ActivityController<ChatRoomChatDetailAct>>();

	@Before
	public void setUp() throws Exception {
		// The stub server is started before the service instance is fetched, so the controller
		// finds it when it connects. Resetting the session id keeps a previous test's session from
		// carrying into the next sign-in.
		StubServer.start();
		UserInfo.sessionId = 0;
		service = ServiceController2.getInstance(app);
	}

	@After
	public void tearDown() {
		// Screens are closed in the order they were opened, before the service stops, so none
		// still receives broadcasts once the connection is gone.
		for (ActivityController<ChatRoomChatDetailAct> screen : screens) {
			screen.pause().stop().destroy();
		}
		service.stop();
	}

	/**
	 * Polls until the condition holds, for at most 15000 ms, running whatever the main looper has
	 * queued between checks; the 20 ms sleep gives the stub server's threads time to deliver.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// Checked only after a false condition, so a condition that is already true returns at
			// once, even after the deadline.
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
	/** Waits as a busy main thread would: nothing posted to it runs until the condition holds. */
	private static void waitBusy(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
	/** Each message the screen shows is one its account (me) has stored. */
	private void assertStoredForMe(ChatRoomChatDetailAct screen, int me) {
		// Looks up each shown message by its own itemno for the given account; one shown message
		// missing from that account's store fails the test and names its itemno.
		for (ChatroomMsgBeanAttach m : screen.messages) {
			assertNotNull("not stored for " + me + ": " + m.itemno, new ChatroomMsgDao(app).find(me, m.itemno));
		}
	}
	/** A new account signs in through the login screen; its id. */
	private static int signIn(String nick) throws Exception {
		// The account is created with an empty third argument, then the login form is filled
		// exactly as a user would fill it, with remember-password checked.
		int id = AccountStub.newAccount(nick, "pwd123", "");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		// The login screen finishing is the sign-in signal; UserInfo.userId is then checked,
		// because later helpers read the signed-in id from it.
		waitFor(login::isFinishing);
		assertEquals(id, UserInfo.userId);
		return id;
	}
	/** Another account, signed in first, on its own connection; then me signs in. Returns {other, me}. */
	private int[] twoAccounts(String otherNick, String myNick) throws Exception {
		// The order matters: the other account connects and is confirmed online before me signs
		// in, so its connection stays up as a separate session while UserInfo switches to me.
		int other = signIn(otherNick);
		service.connect();
		waitFor(() -> MessageSocketStub.online(other));
		int me = signIn(myNick);
		return new int[] { other, me };
	}
	/** The room screen of the signed-in account, opened as the room list opens it; it has joined. */
	private ChatRoomChatDetailAct open(int roomId) throws Exception {
		// Room id and user id travel as extras; the user id comes from UserInfo, so the screen
		// belongs to whoever signed in last.
		Intent intent = new Intent(app, ChatRoomChatDetailAct.class);
		intent.putExtra("ChatRoomId", roomId);
		intent.putExtra("user_id", UserInfo.userId);
		ActivityController<ChatRoomChatDetailAct> controller = Robolectric.buildActivity(ChatRoomChatDetailAct.class, intent);
		// Registered before setup runs, so tearDown closes the screen even if the wait below times
		// out.
		screens.add(controller);
		ChatRoomChatDetailAct screen = controller.setup().get();
		int me = UserInfo.userId;
		// Returns early if the screen finishes itself; otherwise it waits until the stub server
		// reports me both joined to the room and online.
		waitFor(() -> screen.isFinishing() || MessageStub.inRoom(roomId, me) && MessageSocketStub.online(me));
		return screen;
	}
	private static String string(int id, Object... args) {
		// Formats a resource string with the given arguments, so assertions compare against the
		// app's own text and not a hard-coded copy.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}
	/** The list's row at position, laid out. */
	private static View row(ChatRoomChatDetailAct screen, int position) {
		// Robolectric does not lay views out by itself, so the list is measured and laid out at
		// 480 by 20000 pixels, tall enough that all rows of these short rooms become children.
		ListView list = screen.messageList;
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		// The child index adds the header count and subtracts the first visible position; for
		// example position 3 with one header and nothing scrolled gives child 4.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}
	private static View find(View view, String text) {
		// Depth-first search for a TextView whose text equals the given string exactly; the first
		// match in child order wins, and null means none was found.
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
	/** A small picture, as a camera or gallery holds it. */
	private File picture(String name) throws Exception {
		// A 40 by 30 pixel solid blue bitmap, compressed to JPEG at quality 90, so the file is
		// small but a real decodable image.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// Written into the app's files directory under the given name, replacing any earlier file
		// of that name.
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private File file(String name, byte[] bytes) throws Exception {
		File file = new File(app.getFilesDir(), name);
		// Writes the exact bytes, so tests control file size and extension, including a zero-byte
		// file.
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** A tap on the room screen's view id (the attachment panel's buttons included). */
	private static void tap(Activity screen, int id) {
		// Panel buttons are hidden until the attachment button opens the panel, so a missing or
		// unshown target first opens it and lets 100 ms of queued work run.
		if (screen.findViewById(id) == null || !screen.findViewById(id).isShown()) {
			screen.findViewById(R.id.message_btn_attachment_id).performClick();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		screen.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted, such as the screen it starts for
		// a result.
		ShadowLooper.idleMainLooper();
	}

	/** The screen started by a tap for its result answers with data. */
	private static void answer(Activity screen, int requestCode, int resultCode, Intent data) {
		// Takes the next started-for-result screen from the queue and checks its request code
		// before delivering the result, so a wrong request code fails here and not as a silent
		// no-op.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(requestCode, started.requestCode);
		shadowOf(screen).receiveResult(started.intent, resultCode, data);
	}

	/** The screen's last message of this type from userId that the server numbered, or null. */
	private static ChatroomMsgBeanAttach served(ChatRoomChatDetailAct screen, int userId, int type) {
		// Scans from the end so the newest matching message wins when a type repeats.
		for (int i = screen.messages.size() - 1; i >= 0; i--) {
			ChatroomMsgBeanAttach m = screen.messages.get(i);
			// itemno greater than zero passes over entries not yet numbered by the server, so a
			// hit means the round trip has completed.
			if (m.userid == userId && m.msgtype == type && m.itemno.intValue() > 0) {
				return m;
			}
		}
		return null;
	}

	private static int position(ChatRoomChatDetailAct screen, ChatroomMsgBeanAttach m) {
		for (int i = 0; i < screen.messages.size(); i++) {
			// Matched by itemno rather than identity, because the screen may replace a message
			// object with a fresh copy; -1 when it is no longer listed.
			if (screen.messages.get(i).itemno.intValue() == m.itemno.intValue()) {
				return i;
			}
		}
		return -1;
	}

	/** The activity the screen started last of this class (others before it are passed over). */
	private static Intent started(Activity screen, Class<?> type) {
		Intent intent;
		// Drains the started-activity queue, discarding every intent of another class or with no
		// component, so intents read here are gone for later calls.
		while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	/** The panel's pages, a camera picture sent (uploaded, broadcast, a sent row, once while the main thread is busy); another member's picture fetched on a tap and opened. */
	@Test
	public void aPictureIsSentAndAReceivedOneIsFetchedAndOpened() throws Exception {
		// twoAccounts returns {other, me}; me is signed in last and so owns the room screen.
		int[] ids = twoAccounts("看图人", "拍照人");
		int other = ids[0];
		int me = ids[1];
		// The room is created with the other account as member, so the other account's sends reach
		// it.
		int roomId = MessageStub.addRoom("图片房间" + me, 10, other);
		ChatRoomChatDetailAct screen = open(roomId);

		screen.findViewById(R.id.message_btn_attachment_id).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.message_adddetail_main).getVisibility());
		// Page indicators follow the pager: on page 1 the second swatch shows the focused circle,
		// and back on page 0 it returns to the normal one.
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpagerLayout);
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		ImageView second = (ImageView) screen.findViewById(R.id.doodle_swatches_normal);
		assertEquals(R.drawable.doodle_scroll_circle_foc, shadowOf(second.getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.doodle_scroll_circle_nor, shadowOf(second.getDrawable()).getCreatedFromResId());

		// The camera is started with request code 2 and the image-capture action.
		tap(screen, R.id.message_take_photo);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(2, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Both camera paths are handled: with an output Uri the picture is copied to that path and
		// the result carries no data; without one a green bitmap comes back in the data extra.
		if (output != null) {
			// a card: the camera writes where it is told
			Files.copy(picture("camera.jpg").toPath(), new File(output.getPath()).toPath());
			shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		} else {
			// none: the picture comes back in the result
			Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			shot.eraseColor(Color.GREEN);
			shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		}
		// the main thread busy during the send: the server's copy has replaced the local one in the store
		// before the screen hears of the replacement or of the local copy's end; the picture then shows once
		String addition = screen.messages.get(screen.messages.size() - 1).addition;
		ChatroomMsgDao dao = new ChatroomMsgDao(app);
		// Both conditions must hold: the local entry gone from the store and a server-numbered
		// entry with the same addition stored for me in this room.
		waitBusy(() -> dao.findLocal(me, addition) == null
				&& dao.getMessages(me, roomId, 0, 0, 20).stream().anyMatch(m -> m.itemno > 0 && addition.equals(m.addition)));
		waitFor(() -> served(screen, me, 3) != null);
		// Once the screen catches up, exactly one message carries that addition, so the local copy
		// and the server copy were not both listed.
		assertEquals(1, screen.messages.stream().filter(m -> addition.equals(m.addition)).count());
		ChatroomMsgBeanAttach mine = served(screen, me, 3);
		assertEquals(2, mine.uploadstate);
		// The recorded size matches the local file, and the path points at the server's upload
		// location.
		assertEquals(new File(mine.localpath).length(), mine.filesize);
		assertTrue(mine.path.startsWith("http://img.portal.example/upload/"));
		assertTrue(row(screen, position(screen, mine)) instanceof ChatRoomMessageAttachSendItem);

		File sent = picture("other.jpg");
		// The other account sends a type 3 picture through the shared service; the blank second
		// argument is the message text.
		service.sendMessage(other, roomId, "", (int) sent.length(), sent.getPath(), 0, 0, 3, 0);
		waitFor(() -> served(screen, other, 3) != null);
		ChatroomMsgBeanAttach received = served(screen, other, 3);
		// A received attachment starts at upload state 0, before anything is fetched.
		assertEquals(0, received.uploadstate);
		View row = row(screen, position(screen, received));
		assertTrue(row instanceof ChatRoomMessageAttachReceiveItem);
		// Tapping the body fetches the picture; PictureActivity then opens at index 0 with the
		// fetched file as its one path.
		row.findViewById(R.id.message_detail_body).performClick();
		Intent[] open = new Intent[1];
		waitFor(() -> (open[0] = started(screen, PictureActivity.class)) != null);
		assertEquals(0, open[0].getIntExtra("index", -1));
		File fetched = new File(open[0].getStringArrayListExtra("filePath").get(0));
		// Byte-for-byte equality proves the fetched file is the sent one, and the store records
		// the fetch as upload state 2.
		assertTrue(Arrays.equals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(fetched.toPath())));
		assertEquals(2, new ChatroomMsgDao(app).findByItemNo(received.itemno).uploadstate);

		// a sent picture whose file is gone toasts
		new File(new ChatroomMsgDao(app).findByItemNo(served(screen, me, 3).itemno).localpath).delete();
		row(screen, position(screen, served(screen, me, 3))).findViewById(R.id.message_detail_body).performClick();
		assertEquals(string(R.string.chat_room_file_not_exist_label), ShadowToast.getTextOfLatestToast());
	}

	/** A chosen file goes as type 10 with its name; an unknown type or one over 100 MB is refused; another member's file is fetched on a tap. */
	@Test
	public void filesAreSentRefusedAndFetched() throws Exception {
		int[] ids = twoAccounts("收件人", "发件人");
		int other = ids[0];
		int me = ids[1];
		int roomId = MessageStub.addRoom("文件房间" + me, 10, other);
		ChatRoomChatDetailAct screen = open(roomId);

		// The file chooser answers under request code 6; an unknown extension is refused with a
		// toast.
		tap(screen, R.id.message_upload_file);
		answer(screen, 6, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("a.xyz", new byte[] { 1 }))));
		assertEquals("亲暂不支持上传该类型的文件哦！", ShadowToast.getTextOfLatestToast());
		File big = new File(app.getFilesDir(), "big.zip");
		try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(big, "rw")) {
			// 104857601 bytes is 100 times 1024 times 1024 plus one, a single byte over the limit,
			// which is refused with the over-limit toast.
			raf.setLength(104857601L);
		}
		tap(screen, R.id.message_upload_file);
		answer(screen, 6, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("亲,暂不支持发送超过"));
		big.delete();
		// Neither refused file produced a server-numbered type 10 message.
		assertNull(served(screen, me, 10));

		tap(screen, R.id.message_upload_file);
		answer(screen, 6, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("notes.txt", "笔记".getBytes("UTF-8")))));
		waitFor(() -> served(screen, me, 10) != null);
		// A sent file's message text is its file name.
		assertEquals("notes.txt", served(screen, me, 10).content);
		View mine = row(screen, position(screen, served(screen, me, 10)));
		assertTrue(mine instanceof ChatRoomMessageFileSendItem);

		File his = file("report.zip", "压缩包".getBytes("UTF-8"));
		// The received file is sent with its name as text; a .zip name gets the rar icon in the
		// received row.
		service.sendMessage(other, roomId, his.getName(), (int) his.length(), his.getPath(), 0, 0, 10, 0);
		waitFor(() -> served(screen, other, 10) != null);
		ChatroomMsgBeanAttach received = served(screen, other, 10);
		View row = row(screen, position(screen, received));
		assertTrue(row instanceof ChatRoomMessageFileReceiveItem);
		assertEquals(R.drawable.post_ico_sel_rar_img,
				shadowOf(((ImageView) row.findViewById(R.id.message_convey_file_type_ico)).getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.message_detail_body).performClick();
		// Unlike pictures, the tap opens no screen, so the store's upload state reaching 2 is the
		// sign the fetch finished.
		waitFor(() -> new ChatroomMsgDao(app).findByItemNo(received.itemno).uploadstate == 2);
		File fetched = new File(new ChatroomMsgDao(app).findByItemNo(received.itemno).localpath);
		assertTrue(Arrays.equals(Files.readAllBytes(his.toPath()), Files.readAllBytes(fetched.toPath())));
	}

	/** A doodle goes as a picture; a festival text and voice input fill the editor and send nothing. */
	@Test
	public void doodleIsSentFestivalTextFillsTheEditor() throws Exception {
		// One account suffices: the doodle and festival text are sent or filled only from this
		// side.
		int me = signIn("画画的人");
		int roomId = MessageStub.addRoom("涂鸦房间" + me, 10);
		ChatRoomChatDetailAct screen = open(roomId);
		tap(screen, R.id.message_doodle_id);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The doodle editor runs under request code 8 and is built from the started intent so it
		// sees the same extras.
		assertEquals(8, started.requestCode);
		PaintActivity paint = Robolectric.buildActivity(PaintActivity.class, started.intent).setup().get();
		// The send control is found by its label text.
		View sendDoodle = find(paint.getWindow().getDecorView(), string(R.string.doodle_send));
		// The drawing view is the second child of the content view's first child.
		View canvas = ((ViewGroup) ((ViewGroup) paint.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		long t = android.os.SystemClock.uptimeMillis();
		// A down, move and up at increasing times form one stroke, so the saved doodle is not
		// blank.
		canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
		canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 90, 80, 0));
		sendDoodle.performClick();
		Intent result = shadowOf(paint).getResultIntent();
		String imgurl = result.getStringExtra("imgurl");
		// The editor's own result code and intent are passed back, so the screen sends the file
		// path the editor reported under imgurl.
		shadowOf(screen).receiveResult(started.intent, shadowOf(paint).getResultCode(), result);
		waitFor(() -> served(screen, me, 3) != null);
		assertEquals(imgurl, served(screen, me, 3).localpath);
		// The sent picture keeps that path as its local path and its size as filesize.
		assertEquals(new File(imgurl).length(), served(screen, me, 3).filesize);

		int count = screen.messages.size();
		tap(screen, R.id.message_festival_id);
		ShadowActivity.IntentForResult festival = shadowOf(screen).getNextStartedActivityForResult();
		// The festival chooser uses request code 10 and ChosenActivity.
		assertEquals(10, festival.requestCode);
		assertEquals(ChosenActivity.class.getName(), festival.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(festival.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, "中秋快乐"));
		EditText editor = (EditText) screen.findViewById(R.id.message_mbedded_text_editor);
		assertEquals("中秋快乐", editor.getText().toString());
		// 500 ms of queued work runs before counting, so a send triggered by the filled text would
		// have been listed.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(count, screen.messages.size());
	}

	/** A long press on a finished attachment deletes its local file; the row then shows it as not fetched. */
	@Test
	public void aFinishedAttachmentsLocalFileIsDeleted() throws Exception {
		int[] ids = twoAccounts("留图人", "删图人");
		int other = ids[0];
		int me = ids[1];
		int roomId = MessageStub.addRoom("删除房间" + me, 10, other);
		ChatRoomChatDetailAct screen = open(roomId);
		File sent = picture("keep.jpg");
		// The received picture is fetched first; only a finished attachment offers the
		// delete-local-file item.
		service.sendMessage(other, roomId, "", (int) sent.length(), sent.getPath(), 0, 0, 3, 0);
		waitFor(() -> served(screen, other, 3) != null);
		int itemno = served(screen, other, 3).itemno;
		row(screen, position(screen, served(screen, other, 3))).findViewById(R.id.message_detail_body).performClick();
		// Both the store and the listed message must reach state 2, since the long press menu
		// reads the screen's copy.
		waitFor(() -> new ChatroomMsgDao(app).findByItemNo(itemno).uploadstate == 2);
		waitFor(() -> served(screen, other, 3).uploadstate == 2);
		File local = new File(new ChatroomMsgDao(app).findByItemNo(itemno).localpath);
		assertTrue(local.exists());

		row(screen, position(screen, served(screen, other, 3))).findViewById(R.id.message_detail_body).performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		View delete = find(menu.getWindow().getDecorView(), string(R.string.message_delete_local_file_label));
		assertNotNull(delete);
		// The label is a TextView inside the menu row; the walk climbs to the first clickable
		// ancestor that holds the listener.
		while (!delete.isClickable()) {
			delete = (View) delete.getParent();
		}
		delete.performClick();
		// One click closes the menu, deletes the file and resets upload state to 0 in both the
		// store and the list.
		assertFalse(menu.isShowing());
		assertFalse(local.exists());
		assertEquals(0, new ChatroomMsgDao(app).findByItemNo(itemno).uploadstate);
		assertEquals(0, served(screen, other, 3).uploadstate);
	}

	/** Upload map offline toasts message_network_error; an upload the stand-in refuses leaves the row's resend mark, whose tap uploads and sends it again. */
	@Test
	public void offlineMapAndARefusedUploadLeaveTheResendMark() throws Exception {
		int me = signIn("断网人");
		int roomId = MessageStub.addRoom("出错房间" + me, 10);
		ChatRoomChatDetailAct screen = open(roomId);

		// A zero-byte picture makes the upload fail, leaving the message at upload state 3 and
		// send state -1.
		File empty = file("empty.png", new byte[0]);
		tap(screen, R.id.message_doodle_id);
		answer(screen, 8, Activity.RESULT_OK, new Intent().putExtra("imgurl", empty.getPath()));
		ChatroomMsgBeanAttach[] failed = new ChatroomMsgBeanAttach[1];
		waitFor(() -> {
			for (ChatroomMsgBeanAttach m : screen.messages) {
				if (m.msgtype == 3 && m.uploadstate == 3 && m.sendstate == -1) {
					failed[0] = m;
					return true;
				}
			}
			return false;
		});
		// The failed row's read-status view turns into a clickable resend mark.
		TextView mark = (TextView) row(screen, position(screen, failed[0])).findViewById(R.id.message_detail_read_status);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(string(R.string.message_resend_label), mark.getText().toString());
		assertTrue(mark.hasOnClickListeners());

		// the file is there now: a tap on the mark uploads it again, then it goes
		Files.write(empty.toPath(), Files.readAllBytes(picture("later.png").toPath()));
		mark.performClick();
		waitFor(() -> served(screen, me, 3) != null);
		assertEquals(2, served(screen, me, 3).uploadstate);
		assertEquals(empty.length(), served(screen, me, 3).filesize);
		assertTrue(served(screen, me, 3).path.startsWith("http://img.portal.example/upload/"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// No active network makes the map button toast the network error before it starts
		// anything.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(screen, R.id.message_upload_map);
		assertEquals(string(R.string.message_network_error), ShadowToast.getTextOfLatestToast());
	}
	private static void touch(View view, int action, float x, float y) {
		// Each event gets the current uptime as both down and event time, and is dispatched
		// straight to the view.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Holding the press button records and sends type 2 with its length; too short or released over the dialog sends nothing; a received voice is fetched on a tap, then plays. */
	@Test
	public void aHeldVoiceIsSentAndAReceivedOnePlays() throws Exception {
		int[] ids = twoAccounts("听声人", "说话人");
		int other = ids[0];
		int me = ids[1];
		int roomId = MessageStub.addRoom("语音房间" + me, 10, other);
		ChatRoomChatDetailAct screen = open(roomId);
		// The record button swaps the editor for the hold-to-talk button.
		tap(screen, R.id.message_btn_record_id);
		View press = screen.findViewById(R.id.message_record_press_id);
		assertEquals(View.VISIBLE, press.getVisibility());
		// The recorder is a singleton, so its file path is where the test writes bytes standing
		// for each recording.
		VoiceRecorder recorder = VoiceRecorder.getInstance(app);
		int count = screen.messages.size();

		touch(press, android.view.MotionEvent.ACTION_DOWN, 10, 10);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A 600 ms hold is too short: the release toasts and sends nothing.
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		Files.write(new File(recorder.getFilePath()).toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		touch(press, android.view.MotionEvent.ACTION_UP, 10, 10);
		assertEquals(string(R.string.message_record_too_short_label), ShadowToast.getTextOfLatestToast());

		// moved over the dialog and released there: not sent
		touch(press, android.view.MotionEvent.ACTION_DOWN, 10, 10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		Files.write(new File(recorder.getFilePath()).toPath(), new byte[] { 35, 33, 65, 77, 82, 10, 1 });
		int[] at = new int[2];
		dialog.getWindow().getDecorView().getLocationOnScreen(at);
		// Moving onto the recording dialog switches its title to the unsend label, and releasing
		// there dismisses it without sending.
		touch(press, android.view.MotionEvent.ACTION_MOVE, at[0] + 5, at[1] + 5);
		assertEquals(string(R.string.message_record_unsend_label),
				((TextView) dialog.getWindow().getDecorView().findViewById(R.id.id_message_send_title)).getText().toString());
		touch(press, android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
		assertFalse(dialog.isShowing());
		// The count is checked after 300 ms of queued work, so a delayed send would still be
		// caught.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(count, screen.messages.size());

		// held 2.3 s: sent with its length
		touch(press, android.view.MotionEvent.ACTION_DOWN, 10, 10);
		// The clock advances 2300 ms; the release at (2000, 2000) lies off the dialog, and
		// totalsec records the hold as 2300.
		ShadowSystemClock.advanceBy(Duration.ofMillis(2300));
		Files.write(new File(recorder.getFilePath()).toPath(), new byte[] { 35, 33, 65, 77, 82, 10, 1, 2 });
		touch(press, android.view.MotionEvent.ACTION_UP, 2000, 2000);
		waitFor(() -> served(screen, me, 2) != null);
		assertEquals(2300, served(screen, me, 2).totalsec);

		File voice = file("his.amr", new byte[] { 35, 33, 65, 77, 82, 10, 3, 4 });
		// The last argument, 1800, arrives as the received voice's totalsec.
		service.sendMessage(other, roomId, "", (int) voice.length(), voice.getPath(), 0, 0, 2, 1800);
		waitFor(() -> served(screen, other, 2) != null);
		ChatroomMsgBeanAttach received = served(screen, other, 2);
		assertEquals(1800, received.totalsec);
		// The first tap only fetches; upload state 2 marks the download finished.
		row(screen, position(screen, received)).findViewById(R.id.message_manual_main).performClick();
		waitFor(() -> new ChatroomMsgDao(app).findByItemNo(received.itemno).uploadstate == 2);
		String fetched = new ChatroomMsgDao(app).findByItemNo(received.itemno).localpath;
		assertTrue(Arrays.equals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(new File(fetched).toPath())));
		// Robolectric's media player needs a known duration for the fetched path, here 1800 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fetched), new ShadowMediaPlayer.MediaInfo(1800, 0));
		View row = row(screen, position(screen, served(screen, other, 2)));
		// The row is re-fetched after the state change, then the second tap plays it.
		row.findViewById(R.id.message_manual_main).performClick();
		assertTrue(AudioPlayer.getInstance().isPlaying());
		ShadowLooper.idleMainLooper();
		// The row's playing animation runs while the player plays.
		AnimationDrawable animation = (AnimationDrawable) row.findViewById(R.id.id_img_add).getBackground();
		assertTrue(animation.isRunning());
		// Advancing 1800 ms reaches the end of playback, stopping both the player and the
		// animation.
		ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
		assertFalse(AudioPlayer.getInstance().isPlaying());
		assertFalse(animation.isRunning());
	}

	/** A recorded video goes as type 4 with its length in seconds; nothing recorded toasts; a received one is fetched on a tap, only the screen account's copies showing. */
	@Test
	public void aVideoIsSentAndAReceivedOneIsFetched() throws Exception {
		int[] ids = twoAccounts("看片人", "录像人");
		int other = ids[0];
		int me = ids[1];
		int roomId = MessageStub.addRoom("视频房间" + me, 10, other);
		ChatRoomChatDetailAct screen = open(roomId);

		tap(screen, R.id.message_take_video);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// Video uses request code 5 and the app's VideoCamera screen.
		assertEquals(5, camera.requestCode);
		assertEquals(VideoCamera.class.getName(), camera.intent.getComponent().getClassName());
		// A result with no data means nothing was recorded, and a failure toast appears.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("录制视频失败，请保证你的存储卡有足够的存储空间！", ShadowToast.getTextOfLatestToast());

		File video = file("clip.3gp", new byte[] { 0, 0, 0, 20, 'f', 't', 'y', 'p', '3', 'g', 'p', '4' });
		// Duration 6500 ms, truncated to 6 seconds in totalsec and shown as 00:06.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(6500, 0));
		tap(screen, R.id.message_take_video);
		answer(screen, 5, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		waitFor(() -> served(screen, me, 4) != null);
		assertEquals(6, served(screen, me, 4).totalsec);
		assertEquals(video.length(), served(screen, me, 4).filesize);
		assertEquals("00:06", ((TextView) row(screen, position(screen, served(screen, me, 4))).findViewById(R.id.message_video_time)).getText().toString());

		// the other account's copies on this device are not the screen's: its local copy does not show
		service.sendMessage(other, roomId, "", (int) video.length(), video.getPath(), 0, 0, 4, 6);
		assertStoredForMe(screen, me);
		waitFor(() -> served(screen, other, 4) != null);
		assertStoredForMe(screen, me);
		ChatroomMsgBeanAttach received = served(screen, other, 4);
		row(screen, position(screen, received)).findViewById(R.id.message_detail_body).performClick();
		// Fetched on a tap and compared byte for byte, as for pictures and files.
		waitFor(() -> new ChatroomMsgDao(app).findByItemNo(received.itemno).uploadstate == 2);
		File fetched = new File(new ChatroomMsgDao(app).findByItemNo(received.itemno).localpath);
		assertTrue(Arrays.equals(Files.readAllBytes(video.toPath()), Files.readAllBytes(fetched.toPath())));
	}

	/** The found place opens the map screen; its picture goes as type 5 "area|||lat|||lng"; a received place opens LocationOverlayAct. */
	@Test
	public void aPlaceIsSentAndAReceivedOneOpensTheMap() throws Exception {
		int[] ids = twoAccounts("等位置", "发位置");
		int other = ids[0];
		int me = ids[1];
		int roomId = MessageStub.addRoom("位置房间" + me, 10, other);
		ChatRoomChatDetailAct screen = open(roomId);
		// The location system properties give the found position and address; the finally block
		// clears them so later tests see none.
		System.setProperty("baidu.location.latitude", "22.5431");
		System.setProperty("baidu.location.longitude", "114.0579");
		System.setProperty("baidu.location.address", "深圳市福田区");
		try {
			tap(screen, R.id.message_upload_map);
			ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
			// The map screen may start after the location is found, so the test polls for it; it
			// runs under request code 7.
			waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
			assertEquals(7, started[0].requestCode);
			LocationOverlayAct map = Robolectric.buildActivity(LocationOverlayAct.class, started[0].intent).setup().get();
			ShadowLooper.idleMainLooper();
			map.findViewById(R.id.location_send).performClick();
			waitFor(map::isFinishing);
			// The map screen's result is handed back to the room screen, which sends the place.
			shadowOf(screen).receiveResult(started[0].intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
			System.clearProperty("baidu.location.address");
		}
		waitFor(() -> served(screen, me, 5) != null);
		// Coordinates are scaled by a million into integers: 22.5431 becomes 22543100 and 114.0579
		// becomes 114057900.
		assertEquals("深圳市福田区|||22543100|||114057900", served(screen, me, 5).content);

		File map = picture("place.png");
		// The received place uses the same area|||lat|||lng format, with a picture as its
		// attachment.
		service.sendMessage(other, roomId, "南山区|||22530000|||113930000", (int) map.length(), map.getPath(), 0, 0, 5, 0);
		waitFor(() -> served(screen, other, 5) != null);
		row(screen, position(screen, served(screen, other, 5))).findViewById(R.id.message_detail_body).performClick();
		Intent view = started(screen, LocationOverlayAct.class);
		assertNotNull(view);
		// Tapping a received place opens the map in mode 1 with the coordinates parsed from the
		// text.
		assertEquals(1, view.getIntExtra("type", 0));
		assertEquals(22530000, view.getIntExtra("latitude", 0));
		assertEquals(113930000, view.getIntExtra("longitude", 0));
	}

	/** Voice input's words go into the editor at the cursor, nothing sent. */
	@Test
	public void theWordsHeardFillTheEditor() throws Exception {
		int me = signIn("说字的人");
		int roomId = MessageStub.addRoom("语音输入房间" + me, 10);
		ChatRoomChatDetailAct screen = open(roomId);
		int count = screen.messages.size();
		EditText editor = (EditText) screen.findViewById(R.id.message_mbedded_text_editor);
		editor.setText("好的，");
		// Selection 3 puts the cursor after the three characters already typed, where the heard
		// words go.
		editor.setSelection(3);
		tap(screen, R.id.message_voice_input_id);
		ShadowSpeechRecognizer heard = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		assertNotNull(heard.getLastRecognizerIntent());
		android.os.Bundle results = new android.os.Bundle();
		// Two candidates are given; only the first is inserted.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("明天见", "明天剑")));
		heard.triggerOnResults(results);
		ShadowLooper.idleMainLooper();
		assertEquals("好的，明天见", editor.getText().toString());
		// Recognition only edits the text, so the listed message count is unchanged.
		assertEquals(count, screen.messages.size());
	}

}
