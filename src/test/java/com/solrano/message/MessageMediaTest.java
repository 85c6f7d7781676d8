/*
 * Drives the chat screen's media features and the group-send screens end to end, with real
 * accounts on the stub server and real connections of the message service. Each test signs in
 * accounts through the login screen, opens the chat screen with the extras the conversation list
 * would pass, and triggers an attachment button. It then plays the device's part: it answers the
 * started activity for its result, fakes touches, advances the clock or fires shadow callbacks. It
 * checks the sender's list and stored rows, and waits on the message database until the other
 * account's copy arrives. The helpers share the token map and the service, which setUp rebuilds
 * and tearDown stops for every test.
 */
package com.solrano.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.ex.doodle.PaintActivity;
import com.solrano.message.ex.festivalsms.ChosenActivity;
import com.solrano.message.face.Constants;
import com.solrano.message.lexunframemessageback.bean.GroupSendBean;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.media.AudioPlayer;
import com.solrano.message.message.LocationOverlayAct;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.message.message.MessageGroupChatAct;
import com.solrano.message.message.MessageGroupChatStatusAct;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.voice.VoiceRecorder;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.MessageSocketStub;
import com.solrano.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The chat screen's media and the group-send screens, one test per part,
 * through MessageDetailActivity built with its extras (and the screens it starts); B is a second
 * account on its own connection of the message service. The device's answers (gallery, camera,
 * file chooser, speech) come through Robolectric's shadows; the gallery's and chooser's content
 * addresses are answered by the device's media store, DeviceMedia here.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageMediaTest {
	/**
	 * The Robolectric application, shared by the database helper and every built activity so that
	 * all of them see the same files folder and database.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both accounts' messages live in this one database, so a single DAO reads the sender's and
	 * the receiver's copies by swapping the user and other ids.
	 */
	private final MessageDao dao = new MessageDao(app);
	/**
	 * The service singleton for this test's application; setUp fetches it after the stub server
	 * starts and tearDown stops it, so each test gets a fresh connection.
	 */
	private ServiceController2 service;
	/** The accounts' tokens, as each signed in. */
	private final Map<Integer, String> lxt = new HashMap<Integer, String>();

	/** The device's media store: a content address's _data column is its path parameter. */
	public static class DeviceMedia extends ContentProvider {
		/**
		 * The provider must report successful creation, or Robolectric would not attach it to its
		 * authority.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the projection asks for, the cursor has just the _data column, because
			// callers that resolve a picked address only read that column to get a file path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// One row whose value is the address's path parameter, so media(file) resolves back to
			// exactly that file, whatever the address's path segments are.
			cursor.addRow(new Object[] { uri.getQueryParameter("path") });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is reported; callers must go by the resolved path.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns no address, and delete and update affect
			// zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The stub server has to be running before the service is fetched and before any account
		// is created, since signIn talks to it at once.
		StubServer.start();
		// Clears the session id left by an earlier test, so the next login starts a new session.
		UserInfo.sessionId = 0;
		service = ServiceController2.getInstance(app);
		// Registers DeviceMedia under the "media" authority, which is the authority that media()
		// builds into its content addresses.
		Robolectric.buildContentProvider(DeviceMedia.class).create("media");
	}

	@After
	public void tearDown() {
		// Drops this test's socket connections, so accounts from one test are no longer reported
		// online in the next.
		service.stop();
	}

	/**
	 * Polls the condition for up to 15 seconds of wall time, because the service and stub server
	 * work on real threads that Robolectric's fake clock does not drive.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked before the deadline, so a condition that turns true in the last
		// pass still passes.
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the main-looper work that background threads posted, such as list refreshes and
			// toasts; without this, UI-side conditions would never change.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** A new account (password pwd123). */
	private static int account(String nick) {
		// Every account shares the password that signIn types, so the login screen accepts any
		// account made here.
		return AccountStub.newAccount(nick, "pwd123", "");
	}

	/** A new account signs in through the login screen and on the message server; its id. */
	private int signIn(String nick) throws Exception {
		int id = account(nick);
		// setup() takes the login screen through create, start and resume, so its views exist
		// before they are filled in.
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		// The login finishes asynchronously; the screen finishing is the sign that it succeeded.
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		// UserInfo is global, so after two sign-ins it holds the later account; tests sign in the
		// chat's owner last.
		assertEquals(id, UserInfo.userId);
		// Keeps this account's token, because later sends and chat screens for this account need
		// it after UserInfo has moved on to the next sign-in.
		lxt.put(id, UserInfo.lxt);
		// Connects the message socket for the account now in UserInfo, then waits until the stub
		// server sees it online, so no message is sent before its receiver is connected.
		service.connect();
		waitFor(() -> MessageSocketStub.online(id));
		return id;
	}

	/** The chat screen of user with other, as the conversation list opens it. */
	private MessageDetailActivity open(int user, int other, String name) {
		// The extras mirror those of a conversation opened from the list; receiveFace and userFace
		// are empty, and SendLxt is the token this user signed in with.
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
		return service.sendTextMessage(other, user, "", text, "", lxt.get(other), "", 0);
	}

	/** The row the chat list shows for its message at position. */
	private static View row(MessageDetailActivity screen, int position) {
		// Builds a fresh row from the adapter instead of reading the list's children, so the
		// current message state is rendered even when the list has not laid out.
		return screen.messageAdapter.getView(position, null, screen.listView);
	}

	/** The texts a view shows, in order. */
	private static List<String> texts(View view) {
		// Collects texts depth first in child order.
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view hides its whole subtree, so nothing under it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views are skipped, so the list holds only text a user could read.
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
		// Gone or invisible views and their children never match, so a hidden label with the same
		// text is not returned.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares against the CharSequence itself, so styled or spanned text
		// matches as long as its characters are equal.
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
		// The shadow's list holds every dialog shown so far, including dismissed ones, so
		// isShowing filters down to the visible ones.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Taps the view showing text in the showing dialog that has one. */
	private static void tapInDialog(String text) throws Exception {
		// Waits first because the dialog may be opened from posted work; the dialog is then looked
		// up again, because the lambda's result is not kept.
		waitFor(() -> shown(text) != null);
		find(shown(text).getWindow().getDecorView(), text).performClick();
		// Lets the click's posted follow-up work run before the caller checks it.
		ShadowLooper.idleMainLooper();
	}

	/** The row's status (sent rows): sending, sent, read. */
	private static String status(MessageDetailActivity screen, int position) {
		return ((TextView) row(screen, position).findViewById(R.id.message_detail_read_status)).getText().toString();
	}

	private static String last(MessageDetailActivity screen) {
		return screen.messages.get(screen.messages.size() - 1).content;
	}

	private static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** The media store's address of file. */
	private static Uri media(File file) {
		// The path segments are fixed; DeviceMedia ignores them and reads only the path parameter,
		// so every file gets a different address only through that parameter.
		return Uri.parse("content://media/external/file/1").buildUpon().appendQueryParameter("path", file.getPath()).build();
	}

	/** A file in the app's files folder. */
	private File file(String name, byte[] bytes) throws Exception {
		File file = new File(app.getFilesDir(), name);
		// Writes the bytes as given, replacing a file left by an earlier step with the same name.
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** A small picture, as a camera or gallery holds it. */
	private File picture(String name, Bitmap.CompressFormat format) throws Exception {
		// A 40 by 30 solid blue bitmap gives a small but non-empty file in either format.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 90 matters only for JPEG; PNG output is lossless and ignores it.
			bitmap.compress(format, 90, out);
		}
		return file;
	}

	/** The screen started by a tap for its result answers with data. */
	private static void answer(Activity screen, int requestCode, int resultCode, Intent data) {
		// Takes the most recent start for result off the shadow's queue; the assertion fails if
		// the tap started nothing.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertNotNull(started);
		// Checking the request code first makes sure the result reaches the branch of
		// onActivityResult that the tap opened.
		assertEquals(requestCode, started.requestCode);
		// Delivers the result for the same intent that was started, as the system would when the
		// picked screen returns.
		shadowOf(screen).receiveResult(started.intent, resultCode, data);
	}

	/** A tap on the chat screen's view id (the attachment panel's buttons included). */
	private static void tap(Activity screen, int id) {
		// Buttons inside the attachment panel are not found until the panel is opened, so the
		// attachment button is clicked first.
		if (screen.findViewById(id) == null) {
			screen.findViewById(R.id.message_btn_attachment_id).performClick();
			// Runs main-looper work due in the next 100 ms of fake time, so the panel's buttons
			// are in place before the click.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		screen.findViewById(id).performClick();
		// Runs whatever the click posted, such as starting an activity or showing a toast.
		ShadowLooper.idleMainLooper();
	}

	private static MessageBean lastOf(MessageDetailActivity screen) {
		return screen.messages.get(screen.messages.size() - 1);
	}

	/** The one message user holds from or to other at position. */
	private MessageBean stored(int user, int other, int position) {
		// Reads the stored conversation afresh each time, so polling conditions see rows written
		// by the service threads.
		List<MessageBean> rows = dao.getMessages(user, other, 0);
		// Returns null while there are too few rows, so waitFor conditions can poll before the
		// message arrives instead of failing on an index.
		return rows.size() > position ? rows.get(position) : null;
	}

	private static void touch(View view, int action) {
		// The down time and the event time are the same instant; the press length is made by
		// advancing the system clock between calls.
		long t = SystemClock.uptimeMillis();
		// Coordinates 10,10 fall inside any view of ordinary size, and meta state 0 means no
		// modifier keys.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	@Test
	public void aPictureFromTheGalleryOrCameraIsSentAndBSeesItOnceFetched() throws Exception {
		// B signs in first, so A is the current user when the chat screen opens.
		int b = signIn("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");
		// The folder where sent pictures are expected to be copied; the PNG's stored path must
		// start with it.
		String folder = MessageUtils.getStorageDir(app) + File.separator + Constants.imageDir;

		// the gallery's PNG is copied into the image folder and sent
		File png = picture("gallery.png", Bitmap.CompressFormat.PNG);
		tap(screen, R.id.message_pick_photo);
		// Request code 4 is the one the gallery tap is expected to use; the result's data is the
		// media address that DeviceMedia resolves to the PNG.
		answer(screen, 4, Activity.RESULT_OK, new Intent().setData(media(png)));
		MessageBean sent = lastOf(screen);
		assertEquals(3, sent.msgtype);
		// A copy is expected, not the original file: the path must be in the image folder and keep
		// the .png extension, and the next line checks its bytes are the same.
		assertTrue(sent.keep1, sent.keep1.startsWith(folder) && sent.keep1.endsWith(".png"));
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(sent.keep1).toPath()));

		// a GIF goes from where it is
		File gif = file("moving.gif", new byte[] { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0 });
		tap(screen, R.id.message_pick_photo);
		answer(screen, 4, Activity.RESULT_OK, new Intent().setData(media(gif)));
		// The GIF's stored path equals its original path, so it is sent from where it is and not
		// copied.
		assertEquals(gif.getPath(), lastOf(screen).keep1);
		assertEquals(3, lastOf(screen).msgtype);

		// the camera writes into the image folder; the picture is compressed, then sent
		tap(screen, R.id.message_take_photo);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(2, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent may or may not name an output file; each branch answers the way a
		// camera would for that case.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			// a card: the camera writes where it is told
			Files.copy(picture("camera.jpg", Bitmap.CompressFormat.JPEG).toPath(), new File(output.getPath()).toPath());
			shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		} else {
			// none: the picture comes back in the result, kept in the app's files
			Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			shot.eraseColor(Color.GREEN);
			// Without an output address, the bitmap travels in the result's "data" extra, so the
			// screen has to write it to a file itself.
			shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		}
		// Three rows so far: the PNG, the GIF and the camera picture.
		assertEquals(3, screen.messages.size());
		assertEquals(3, lastOf(screen).msgtype);
		// The camera picture's stored file must exist and be non-empty, whichever branch produced
		// it.
		assertTrue(lastOf(screen).keep1, new File(lastOf(screen).keep1).length() > 0);

		// each is uploaded: the rows show the picture, no progress; B fetches each and its row shows it
		for (int i = 0; i < 3; i++) {
			// A lambda can only capture effectively final locals, so the loop index is copied into
			// n.
			int n = i;
			// Each of A's three rows must reach keep3 "2" and sendstate 1 before B's copies are
			// checked.
			waitFor(() -> "2".equals(stored(a, b, n).keep3) && stored(a, b, n).sendstate == 1);
		}
		// B must hold all three messages, and each must have keep3 "2", before its files are
		// compared.
		waitFor(() -> dao.getMessages(b, a, 0).size() == 3
				&& dao.getMessages(b, a, 0).stream().allMatch(m -> "2".equals(m.keep3)));
		ShadowLooper.idleMainLooper();
		View mine = row(screen, 0);
		// After the upload, A's first row hides the upload progress and shows the picture.
		assertEquals(View.GONE, mine.findViewById(R.id.record__upload_progress).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.message_photo_view_id).getVisibility());
		MessageBean fetched = stored(b, a, 0);
		// Position 0 is the first message sent, the PNG, so B's fetched file must match it byte
		// for byte.
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(fetched.keep1).toPath()));
		MessageDetailActivity other = open(b, a, "甲");
		View theirs = row(other, 0);
		assertEquals(View.GONE, theirs.findViewById(R.id.record__download_progress).getVisibility());
		// Besides the picture being visible, B's row must not show the failure image or the
		// download progress.
		assertEquals(View.GONE, theirs.findViewById(R.id.message_receive_failure_pic).getVisibility());
		assertEquals(View.VISIBLE, theirs.findViewById(R.id.message_photo_view_id).getVisibility());
	}

	@Test
	public void holdingTheRecordButtonSendsAVoiceThatBDownloadsAndPlays() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");
		// Switches the input area to the press-to-talk button, which has to be visible before
		// touches can reach it.
		tap(screen, R.id.message_btn_record_id);
		View press = screen.findViewById(R.id.message_record_press_id);
		assertEquals(View.VISIBLE, press.getVisibility());
		VoiceRecorder recorder = VoiceRecorder.getInstance(app);

		// under a second: the toast, nothing sent
		touch(press, MotionEvent.ACTION_DOWN);
		// Pressing shows the recording dialog at once.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Only 600 ms of fake time passes between press and release, below the one-second minimum
		// named in the test's comment.
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		// Writes bytes at the recorder's path, because the shadowed recorder writes no real audio
		// and the screen may expect the file to exist.
		Files.write(new File(recorder.getFilePath()).toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		touch(press, MotionEvent.ACTION_UP);
		assertEquals(string(R.string.message_record_too_short_label), ShadowToast.getTextOfLatestToast());
		// A too-short press leaves the list unchanged.
		assertTrue(screen.messages.isEmpty());

		// held 2.3 s: sent as a voice with its length
		touch(press, MotionEvent.ACTION_DOWN);
		// 2300 ms of fake time between press and release; this length later shows up in B's stored
		// keep4.
		ShadowSystemClock.advanceBy(Duration.ofMillis(2300));
		// The path is read after the press, and the sent row's keep1 must equal it.
		String path = recorder.getFilePath();
		Files.write(new File(path).toPath(), new byte[] { 35, 33, 65, 77, 82, 10, 1, 2 });
		touch(press, MotionEvent.ACTION_UP);
		// Releasing after a long enough press dismisses the recording dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, screen.messages.size());
		assertEquals(2, lastOf(screen).msgtype);
		assertEquals(path, lastOf(screen).keep1);

		// B's copy is fetched; a tap plays it with the animation
		waitFor(() -> stored(b, a, 0) != null && "2".equals(stored(b, a, 0).keep3));
		// The receiver's copy carries the length in milliseconds as text: the press lasted 2300
		// ms, so keep4 is "2300".
		assertEquals("2300", stored(b, a, 0).keep4);
		String theirs = stored(b, a, 0).keep1;
		// ShadowMediaPlayer can only prepare a data source it has media info for; registering B's
		// file with a 2300 ms length lets playback start and end on the fake clock.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(theirs), new ShadowMediaPlayer.MediaInfo(2300, 0));
		MessageDetailActivity other = open(b, a, "甲");
		ShadowLooper.idleMainLooper();
		// Takes the row the list actually drew, skipping header views, because the animation is
		// checked on that view and not on a freshly built row.
		View row = other.listView.getChildAt(other.listView.getHeaderViewsCount());
		row.findViewById(R.id.message_manual_main).performClick();
		assertTrue(AudioPlayer.getInstance().isPlaying());
		ShadowLooper.idleMainLooper();
		// The playing row's animation runs while the voice plays.
		assertTrue(((AnimationDrawable) row.findViewById(R.id.id_img_add).getBackground()).isRunning());
		// Advancing 2300 ms reaches the registered length, so the player completes and stops.
		ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
		assertFalse(AudioPlayer.getInstance().isPlaying());
	}

	@Test
	public void aChosenFileIsSentUnlessRefusedAndBFetchesItOnATap() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");

		// a type that may not be sent, and a file over 100 MB, toast
		File odd = file("data.xyz", new byte[] { 1, 2, 3 });
		tap(screen, R.id.message_upload_file);
		// Request code 6 is the one the file chooser tap is expected to use.
		answer(screen, 6, Activity.RESULT_OK, new Intent().setData(media(odd)));
		// An unknown extension is refused with a toast before anything is sent.
		assertEquals("亲暂不支持上传该类型的文件哦！", ShadowToast.getTextOfLatestToast());
		File big = new File(app.getFilesDir(), "big.zip");
		try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
			// 104857601 bytes is 100 × 1024 × 1024 + 1, one byte over the limit; setLength makes a
			// sparse file, so no data is written.
			sparse.setLength(104857601L);
		}
		tap(screen, R.id.message_upload_file);
		answer(screen, 6, Activity.RESULT_OK, new Intent().setData(media(big)));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("亲,暂不支持发送超过"));
		// The large file is removed right away so it does not fill the files folder for later
		// tests.
		big.delete();
		// Neither refusal added a row.
		assertTrue(screen.messages.isEmpty());

		// a document goes as a file row
		File doc = file("notes.txt", "会议纪要".getBytes("UTF-8"));
		tap(screen, R.id.message_upload_file);
		answer(screen, 6, Activity.RESULT_OK, new Intent().setData(media(doc)));
		assertEquals(1, screen.messages.size());
		// A document is expected to be stored with msgtype 10 and with only its file name as
		// content.
		assertEquals(10, lastOf(screen).msgtype);
		assertEquals("notes.txt", lastOf(screen).content);
		// The row type is checked by class name, so the sent file row's own view class is used.
		assertEquals("com.solrano.message.view.MessageFileSendItem", row(screen, 0).getClass().getName());

		// B's row waits for a tap, fetches it, then shows it received
		waitFor(() -> stored(b, a, 0) != null);
		// Without a tap, B's copy stays at keep3 "0"; the file is not fetched by itself.
		assertEquals("0", stored(b, a, 0).keep3);
		MessageDetailActivity other = open(b, a, "甲");
		View row = row(other, 0);
		assertEquals("com.solrano.message.view.MessageFileReceiveItem", row.getClass().getName());
		// Tapping the body starts the fetch, which the next waits follow until the stored state
		// and then the row's label change.
		row.findViewById(R.id.message_detail_body).performClick();
		waitFor(() -> "2".equals(stored(b, a, 0).keep3));
		waitFor(() -> find(row(other, 0), string(R.string.message_have_received_label)) != null);
		// The fetched file's UTF-8 text must equal what A sent, proving the bytes came through
		// intact.
		assertEquals("会议纪要", new String(Files.readAllBytes(new File(stored(b, a, 0).keep1).toPath()), "UTF-8"));
	}

	@Test
	public void aPlaceIsPickedOnTheMapSentAndOpensOnBsMap() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");

		// no network: the toast
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be put back after the offline check.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the map button must only toast and start no activity.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(screen, R.id.message_upload_map);
		assertEquals(string(R.string.message_network_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// The location values come from system properties; they are cleared in finally so no other
		// test sees them.
		System.setProperty("baidu.location.latitude", "22.5431");
		System.setProperty("baidu.location.longitude", "114.0579");
		System.setProperty("baidu.location.address", "深圳市福田区");
		try {
			tap(screen, R.id.message_upload_map);
			ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
			// Request code 7 is the one the map tap is expected to use.
			assertEquals(7, started.requestCode);
			// The map screen is built from the very intent the chat screen started, so it gets the
			// extras the chat screen passed.
			LocationOverlayAct map = Robolectric.buildActivity(LocationOverlayAct.class, started.intent).setup().get();
			ShadowLooper.idleMainLooper();
			assertEquals("选择位置", ((TextView) map.findViewById(R.id.solrano_location_titile)).getText().toString());
			// Picking mode shows one marker, at the location set above.
			assertEquals(1, ((MapView) map.findViewById(R.id.solrano_sjgs_bmapView)).getMap().getMarkers().size());
			// Send takes a snapshot of the map and finishes with its path in "map_path".
			map.findViewById(R.id.location_send).performClick();
			waitFor(map::isFinishing);
			Intent result = shadowOf(map).getResultIntent();
			assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
			File png = new File(result.getStringExtra("map_path"));
			assertTrue(png.getPath(), png.getName().endsWith(".png") && png.length() > 0);
			// The map screen's own result is delivered back to the chat screen as the system
			// would.
			shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
			System.clearProperty("baidu.location.address");
		}
		assertEquals(5, lastOf(screen).msgtype);
		// Content is address, latitude and longitude joined by "|||", with the coordinates scaled
		// by one million: 22.5431 becomes 22543100 and 114.0579 becomes 114057900.
		assertEquals("深圳市福田区|||22543100|||114057900", lastOf(screen).content);

		// B's row opens the map to view the place
		waitFor(() -> stored(b, a, 0) != null && "2".equals(stored(b, a, 0).keep3));
		MessageDetailActivity other = open(b, a, "甲");
		// Tapping B's location row opens the map screen with startActivity, not for a result.
		row(other, 0).findViewById(R.id.message_detail_body).performClick();
		Intent view = shadowOf(other).getNextStartedActivity();
		assertEquals(LocationOverlayAct.class.getName(), view.getComponent().getClassName());
		// Type 1 selects viewing mode, with the coordinates still scaled by one million.
		assertEquals(1, view.getIntExtra("type", 0));
		assertEquals(22543100, view.getIntExtra("latitude", 0));
		assertEquals(114057900, view.getIntExtra("longitude", 0));
		LocationOverlayAct shown = Robolectric.buildActivity(LocationOverlayAct.class, view).setup().get();
		assertEquals("查看位置", ((TextView) shown.findViewById(R.id.solrano_location_titile)).getText().toString());
		// Viewing mode has no send button, and its marker is back at 22.5431 within 1e-6.
		assertEquals(View.GONE, shown.findViewById(R.id.location_send).getVisibility());
		assertEquals(22.5431, ((MapView) shown.findViewById(R.id.solrano_sjgs_bmapView)).getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
	}

	@Test
	public void aDoodleIsDrawnAndSentAsAPicture() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");
		tap(screen, R.id.message_doodle_id);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// Request code 8 is the one the doodle tap is expected to use.
		assertEquals(8, started.requestCode);
		PaintActivity paint = Robolectric.buildActivity(PaintActivity.class, started.intent).setup().get();
		// The send control is found by its shown text rather than by id.
		View sendDoodle = find(paint.getWindow().getDecorView(), string(R.string.doodle_send));

		// nothing drawn: a toast
		sendDoodle.performClick();
		assertEquals(string(R.string.doodle_empty), ShadowToast.getTextOfLatestToast());
		// After an empty send the paint screen stays open.
		assertFalse(paint.isFinishing());

		// a stroke, then send: its PNG goes as a picture
		View canvas = ((ViewGroup) ((ViewGroup) paint.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// A down, move and up sequence, 20 ms apart, leaves one stroke on the canvas.
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 80, 0));
		sendDoodle.performClick();
		assertTrue(paint.isFinishing());
		Intent result = shadowOf(paint).getResultIntent();
		String imgurl = result.getStringExtra("imgurl");
		assertTrue(imgurl, imgurl.endsWith(".png") && new File(imgurl).length() > 0);
		// The paint screen's own result code and intent are passed back unchanged.
		shadowOf(screen).receiveResult(started.intent, shadowOf(paint).getResultCode(), result);
		assertEquals(1, screen.messages.size());
		assertEquals(3, lastOf(screen).msgtype);
		// The doodle is sent from the path the paint screen returned.
		assertEquals(imgurl, lastOf(screen).keep1);
		waitFor(() -> stored(b, a, 0) != null && "2".equals(stored(b, a, 0).keep3));
	}

	@Test
	public void aPictureWithNoReceiverChosenStaysInTheNewMessageWithItsTip() throws Exception {
		int a = signIn("甲");
		// A new-message screen has no send_id, so no receiver is chosen yet.
		Intent intent = new Intent(app, MessageDetailActivity.class).putExtra("new_message", true).putExtra("user_id", a)
				.putExtra("SendLxt", lxt.get(a));
		MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		tap(screen, R.id.message_doodle_id);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		File png = new File(app.getFilesDir(), "doodle.png");
		FileOutputStream out = new FileOutputStream(png);
		// A 4 by 4 PNG is enough for the returned path to name a real picture file.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("imgurl", png.getPath()));
		assertEquals(string(R.string.message_write_new_message), ((TextView) screen.findViewById(R.id.message_title_id)).getText().toString());
		// The picture is not sent; the empty-receiver tip dialog shows and the screen keeps its
		// new-message title.
		assertNotNull(shown(string(R.string.message_user_id_empty)));
		assertTrue(screen.messages.isEmpty());
	}

	@Test
	public void aChosenFestivalTextFillsTheEditorUnsent() throws Exception {
		// B only needs to exist, not to be signed in, since nothing is sent in this test.
		int b = account("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");
		tap(screen, R.id.message_festival_id);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// Request code 10 is the one the festival text tap is expected to use.
		assertEquals(10, started.requestCode);
		ChosenActivity chosen = Robolectric.buildActivity(ChosenActivity.class, started.intent).setup().get();
		// The list is taken as the first child of the chosen screen's content view.
		ListView texts = (ListView) ((ViewGroup) chosen.findViewById(android.R.id.content)).getChildAt(0);
		// The text at index 1 of the app's festival text array is what the second item should
		// return.
		String second = app.getResources().getStringArray(R.array.festival_sms_texts)[1];
		// Clicking position 1 finishes the screen with that text in EXTRA_TEXT.
		texts.performItemClick(texts.getAdapter().getView(1, null, texts), 1, 1);
		assertTrue(chosen.isFinishing());
		assertEquals(second, shadowOf(chosen).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(screen).receiveResult(started.intent, shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
		assertEquals(second, ((EditText) screen.findViewById(R.id.message_mbedded_text_editor)).getText().toString());
		assertTrue(screen.messages.isEmpty());
		// The chosen text goes only into the editor: nothing in the list and nothing stored.
		assertTrue(dao.getMessages(a, b, 0).isEmpty());
	}

	@Test
	public void theWordsHeardGoIntoTheEditor() throws Exception {
		int b = account("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");
		EditText editor = (EditText) screen.findViewById(R.id.message_mbedded_text_editor);
		editor.setText("好的，");
		// The three characters are in the editor and the cursor is after the last one, so the
		// recognized words are inserted at index 3.
		editor.setSelection(3);
		tap(screen, R.id.message_voice_input_id);
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		ShadowSpeechRecognizer heard = Shadow.extract(recognizer);
		assertNotNull(heard.getLastRecognizerIntent());
		Bundle results = new Bundle();
		// Two candidates are given; only the first one, "明天见", should be inserted.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("明天见", "明天剑")));
		// Firing results on the shadow calls the listener the screen registered with the
		// recognizer.
		heard.triggerOnResults(results);
		ShadowLooper.idleMainLooper();
		assertEquals("好的，明天见", editor.getText().toString());
		assertTrue(screen.messages.isEmpty());
	}

	@Test
	public void aVideoOnlyToasts() throws Exception {
		int b = account("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");
		tap(screen, R.id.message_take_video);
		// The toast uses its own view, so its text is read from that view's text field.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.id_show_text);
		assertEquals("很抱歉，暂时无法上传视频", toast.getText().toString());
		// No capture activity is started, not even a plain startActivity.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.messages.isEmpty());
	}

	@Test
	public void aReceivedVideoIsFetchedOnATap() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		File video = file("clip.3gp", new byte[] { 0, 0, 0, 20, 'f', 't', 'y', 'p', '3', 'g', 'p', '4' });
		// A sends B a media message directly through the service, so no chat screen is needed on
		// A's side.
		service.sendMediaMessage("", b, "甲", a, "", (int) video.length(), video.getPath(), 0, 0, 6, 4, 0);
		waitFor(() -> stored(b, a, 0) != null);
		// Until tapped, B's copy stays at keep3 "0".
		assertEquals("0", stored(b, a, 0).keep3);
		MessageDetailActivity screen = open(b, a, "甲");
		row(screen, 0).findViewById(R.id.message_detail_body).performClick();
		waitFor(() -> "2".equals(stored(b, a, 0).keep3));
		// The fetched file must match the sent bytes.
		assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(stored(b, a, 0).keep1).toPath()));
		ShadowLooper.idleMainLooper();
		// After the fetch, B's row is expected to show "00:06".
		assertNotNull(find(row(screen, 0), "00:06"));
	}

	/**
	 * Only the id and nick of a member are filled, which is all the group send reads in this test.
	 */
	private static GroupSendBean member(int userid, String nick) {
		GroupSendBean member = new GroupSendBean();
		member.userid = userid;
		member.nick = nick;
		return member;
	}

	@Test
	public void aGroupSendsMembersStatesResendAndClearingItsChat() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		// An id no account was made for, so this member's delivery is expected to fail.
		int nobody = 99999999;
		File photo = picture("group.png", Bitmap.CompressFormat.PNG);
		// One send to both members; the returned message's receiverid is the group id used to open
		// the group chat.
		MessageBean sent = service.sendGroupMediaMessage(a, Arrays.asList(member(b, "乙"), member(nobody, "无此人")), "", "",
				lxt.get(a), "", (int) photo.length(), photo.getPath(), 0, 0, 0, 3);
		waitFor(() -> dao.getMessages(b, a, 0).size() == 1 && "2".equals(stored(b, a, 0).keep3));
		MessageDetailActivity screen = open(a, sent.receiverid, "乙、无此人");
		// The group row's sendstate must reach 1 before its member states are read.
		waitFor(() -> !screen.messages.isEmpty() && screen.messages.get(0).sendstate == 1);

		// look contacts: the members and their count; one from 10000 opens his chat
		tap(screen, R.id.message_look_contact_id);
		Intent members = shadowOf(screen).getNextStartedActivity();
		assertEquals(MessageGroupChatAct.class.getName(), members.getComponent().getClassName());
		MessageGroupChatAct group = Robolectric.buildActivity(MessageGroupChatAct.class, members).setup().get();
		// The member count label is formatted with 2, the number of members sent to.
		assertEquals(string(R.string.message_group_send_num_str, 2), ((TextView) group.findViewById(R.id.message_group_chat_num)).getText().toString());
		GridView grid = (GridView) group.findViewById(R.id.message_gridview_send_groups_peoples_id);
		assertEquals(2, grid.getAdapter().getCount());
		assertNotNull(find(grid.getAdapter().getView(0, null, grid), "乙"));
		// Tapping a member opens a chat with that member and closes the members screen.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent chat = shadowOf(group).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b, chat.getIntExtra("send_id", 0));
		assertTrue(group.isFinishing());

		// the row's status link: each member's state; the failed one is resent
		row(screen, 0).findViewById(R.id.message_detail_read_status).performClick();
		Intent status = shadowOf(screen).getNextStartedActivity();
		assertEquals(MessageGroupChatStatusAct.class.getName(), status.getComponent().getClassName());
		MessageGroupChatStatusAct states = Robolectric.buildActivity(MessageGroupChatStatusAct.class, status).setup().get();
		ListView list = (ListView) states.findViewById(R.id.message_list_see_send_status_id);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is B with the delivered label; row 1 is the failed member with a visible resend
		// button.
		View delivered = list.getAdapter().getView(0, null, list);
		assertNotNull(find(delivered, string(R.string.message_send_status_label_2)));
		View failed = list.getAdapter().getView(1, null, list);
		assertNotNull(find(failed, "无此人"));
		View resend = failed.findViewById(R.id.message_send_groups_resend_id);
		assertEquals(View.VISIBLE, resend.getVisibility());
		resend.performClick();
		// The button hides as soon as it is tapped.
		assertEquals(View.GONE, resend.getVisibility());
		// it goes to the failed member alone: B, who had it, does not get it twice (a later text shows he got all)
		waitFor(() -> "2".equals(dao.getMessage(sent.rid).keep3) && dao.getMessage(sent.rid).sendstate == 1);
		// A plain text after the resend; once it arrives, B's count of 2 shows the picture came
		// only once plus this text.
		send(a, b, "收到了吗");
		waitFor(() -> dao.getMessages(b, a, 0).stream().anyMatch(m -> "收到了吗".equals(m.content)));
		assertEquals(2, dao.getMessages(b, a, 0).size());

		// clear chat, once confirmed: the messages go, the chat screen's list empties, the tip, then it closes
		MessageGroupChatAct again = Robolectric.buildActivity(MessageGroupChatAct.class, members).setup().get();
		again.findViewById(R.id.message_btn_delete_messages_id).performClick();
		// Clearing happens only after the confirmation dialog's yes is tapped.
		tapInDialog(string(R.string.message_delete_yes_label));
		waitFor(() -> shown(string(R.string.message_clear_chat_success)) != null);
		assertTrue(dao.getMessages(a, sent.receiverid, 0).isEmpty());
		// The open chat screen's list empties too.
		waitFor(() -> screen.messages.isEmpty());
		assertFalse(again.isFinishing());
		// The members screen stays open until about 2000 ms of fake time after the success tip.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(again.isFinishing());
	}

	@Test
	public void aFailedUploadShowsResendWhichSendsItOnceTheServerIsBack() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		MessageDetailActivity screen = open(a, b, "乙");
		File png = picture("later.png", Bitmap.CompressFormat.PNG);
		// The upload port property is saved so the finally block can restore it.
		String port = System.getProperty("socketupload.port");
		// Port 0 binds a free port; the socket accepts connections but never answers, so the
		// upload hangs.
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("socketupload.port", String.valueOf(silent.getLocalPort()));
		try {
			tap(screen, R.id.message_pick_photo);
			answer(screen, 4, Activity.RESULT_OK, new Intent().setData(media(png)));
			// the server does not answer: the row shows the upload's progress
			long rid = lastOf(screen).rid;
			// While the upload waits, the row is stored with keep3 "1" and shows upload progress.
			assertEquals("1", dao.getMessage(rid).keep3);
			assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.record__upload_progress).getVisibility());
			// it goes away: the upload fails and the row offers resend
			silent.close();
			waitFor(() -> "-1".equals(dao.getMessage(rid).keep3));
		} finally {
			System.setProperty("socketupload.port", port);
		}
		// The screen's in-memory copy has to reach "-1" too before the row's label is checked.
		waitFor(() -> "-1".equals(lastOf(screen).keep3));
		View status = row(screen, 0).findViewById(R.id.message_detail_read_status);
		assertEquals(string(R.string.message_resend_label), ((TextView) status).getText().toString());
		// A failed upload sends nothing to B.
		assertTrue(dao.getMessages(b, a, 0).isEmpty());

		// back: resend uploads and sends it
		status.performClick();
		// The rid is read again after the tap, so the waits follow the row that is last at that
		// point.
		long rid = lastOf(screen).rid;
		waitFor(() -> "2".equals(dao.getMessage(rid).keep3) && dao.getMessage(rid).sendstate == 1);
		waitFor(() -> stored(b, a, 0) != null && "2".equals(stored(b, a, 0).keep3));
		// B's fetched copy must match the original PNG byte for byte.
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(stored(b, a, 0).keep1).toPath()));
	}
}
