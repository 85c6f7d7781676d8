/*
 * Exercises the messaging service end to end under Robolectric against a stub server. Accounts are
 * created on the stub, signed in through the real login screen, then connected through the shared
 * ServiceController2. The Heard listener records every callback the service makes, while
 * MessageDao reads back what the service stored, so each test checks both sides. Replies come from
 * background threads and some work is posted to the main looper, so tests poll with waitFor, which
 * drains the main looper between polls. Each test must sign in and connect before it sends
 * anything.
 */
package com.solrano.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrano.common.user.UserInfo;
import com.solrano.common.util.JsonUtil;
import com.solrano.login.LoginAct;
import com.solrano.message.frame.service.LocationCallback;
import com.solrano.message.frame.service.LocationService;
import com.solrano.message.frame.service.bean.MessageOffline;
import com.solrano.message.frame.service.bean.MessageTips;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.FriendDao;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.friendlib.manager.BlacklistApi;
import com.solrano.message.friendlib.manager.FriendListFetcher;
import com.solrano.message.friendlib.pagebean.BasePageBean;
import com.solrano.message.friendlib.pagebean.FriendListPageBean;
import com.solrano.message.lexunframemessageback.ChatroomService;
import com.solrano.message.lexunframemessageback.DownloadTask;
import com.solrano.message.lexunframemessageback.MessageApi;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.bean.GroupSendBean;
import com.solrano.message.lexunframemessageback.bean.GroupSendMessageBean;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.GroupSendDao;
import com.solrano.message.lexunframemessageback.dao.GroupSendMessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.dao.PushSettingDao;
import com.solrano.message.lexunframeservice.control.MessageSocketCallback;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.media.AudioPlayer;
import com.solrano.message.voice.VoiceRecorder;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	/**
	 * Fields initialise in declaration order, so app must come before dao, which is built on it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Registered on the shared service in setUp, so it hears every account that this process
	 * connects.
	 */
	private final Heard heard = new Heard();
	private final MessageDao dao = new MessageDao(app);
	/**
	 * A singleton from getInstance. tearDown stops it so that a live connection does not leak into
	 * the next test.
	 */
	private ServiceController2 service;

	/** What the service's listeners were told. */
	static final class Heard implements MessageSocketCallback {
		/**
		 * The lists are copy-on-write because callbacks arrive on service threads while the test
		 * thread reads them inside waitFor.
		 */
		final List<String> shown = new CopyOnWriteArrayList<String>();
		final List<MessageBean> rows = new CopyOnWriteArrayList<MessageBean>();
		final List<String> offline = new CopyOnWriteArrayList<String>();
		final List<String> tips = new CopyOnWriteArrayList<String>();

		@Override
		public void showContent(int state, int type, String content) {
			// Flattens each call to "state|type|content" so a test compares one string; state 0
			// and type 0 give a string starting "0|0|".
			shown.add(state + "|" + type + "|" + content);
		}

		@Override
		public void onReceiveMessage(String content) {
			// The content is JSON parsed back into a MessageBean. One entry is added per
			// notification, so a rid appears again each time its sendstate changes.
			rows.add(JsonUtil.fromJson(content, MessageBean.class));
		}

		@Override
		public void onOfflineMessage(String content) {
			offline.add(content);
		}

		@Override
		public void onTips(String content) {
			tips.add(content);
		}

		/**
		 * The remaining callbacks are deliberately ignored; no test checks them.
		 */
		@Override
		public void onRelateMessage(String content) {
		}

		@Override
		public void onOtherE(String content) {
		}

		@Override
		public void onOtherF(String content) {
		}

		@Override
		public void onOtherG(String content) {
		}

		@Override
		public void onOtherH(String content) {
		}

		/** The states the rows of rid (owned by userid) went through, in order. */
		List<Integer> states(long rid, int userid) {
			// Both accounts in a test report to this one listener, so userid is matched as well as
			// rid to keep one side's rows apart from the other's.
			List<Integer> states = new ArrayList<Integer>();
			for (MessageBean row : rows) {
				if (row.rid.longValue() == rid && row.userid == userid) {
					states.add(row.sendstate);
				}
			}
			return states;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The stub server is started before anything signs in or connects, so those calls have
		// something to reach.
		StubServer.start();
		// Reset so the connect test can show that a successful connect sets it to a non-zero
		// value.
		UserInfo.sessionId = 0;
		service = ServiceController2.getInstance(app);
		service.addListener(heard);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives a 15-second deadline; once it passes, the loop fails with "timed out" instead of
		// hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs tasks posted to the main looper, which Robolectric otherwise leaves queued. The
			// short sleep lets the service's background threads make progress.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** A new account (password pwd123). */
	private static int account(String nick) {
		// Every account shares the password that signIn types in.
		return AccountStub.newAccount(nick, "pwd123", "");
	}

	/** A new account signs in through the login screen; its id. */
	private int signIn(String nick) throws Exception {
		return signIn(account(nick));
	}

	/** The account signs in through the login screen. */
	private int signIn(int id) throws Exception {
		// UserInfo is global, so each sign-in replaces the account that the following connect and
		// sends act for. The activity finishing is taken as the sign of success.
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(id, UserInfo.userId);
		return id;
	}

	/** The one message userid holds from (or to) objuserid. */
	private MessageBean only(int userid, int objuserid) {
		// Reads page 0 of the conversation. It returns null unless there is exactly one row, so
		// waiting for non-null also fails if a duplicate is stored.
		List<MessageBean> rows = dao.getMessages(userid, objuserid, 0);
		return rows.size() == 1 ? rows.get(0) : null;
	}

	private File file(String name, String text) throws Exception {
		// Text is written as UTF-8, so length() counts bytes: five Chinese characters such as
		// "照片的字节" give 15.
		File file = new File(app.getFilesDir(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static GroupSendBean member(int userid, String nick) {
		// Only the id and nick are set; that is all the group sends here need.
		GroupSendBean member = new GroupSendBean();
		member.userid = userid;
		member.nick = nick;
		return member;
	}

	@Test
	public void connectSignsTheLoggedInAccountInAndAWrongTokenIsRefused() throws Exception {
		int a = signIn("甲");
		String lxt = UserInfo.lxt;
		// Replaces the token with one the stub rejects. The first connect must report one
		// showContent and leave the account offline.
		UserInfo.lxt = "0123abcd";
		service.connect();
		waitFor(() -> !heard.shown.isEmpty());
		assertEquals("0|0|登录已失效，请重新登录", heard.shown.get(0));
		assertFalse(MessageSocketStub.online(a));

		UserInfo.lxt = lxt;
		// With the real token restored, the connect succeeds and sets a session id. It reports
		// nothing more, so the shown list keeps its single entry.
		service.connect();
		waitFor(() -> MessageSocketStub.online(a));
		assertNotEquals(0, UserInfo.sessionId);
		assertEquals(1, heard.shown.size());
	}

	@Test
	public void aTextIsStoredAckedReceivedAndRead() throws Exception {
		int b = signIn("乙");
		service.connect();
		int a = signIn("甲");
		service.connect();

		// Returns the local rid and reports the row at once with sendstate 0, before any
		// acknowledgement. The sender's row then goes 0, 1 (acked), 2 (read).
		long rid = service.sendTextMessage(a, b, "乙", "你好", "", UserInfo.lxt, "", 0);
		MessageBean sent = heard.rows.get(0);
		assertEquals(rid, sent.rid.longValue());
		assertEquals(0, sent.sendstate);
		assertEquals("你好", sent.content);
		waitFor(() -> dao.getMessage(rid).sendstate == 1);

		waitFor(() -> only(b, a) != null);
		MessageBean got = only(b, a);
		// The receiver stores its copy with sendstate 10, which counts as unread (count 1) until
		// markAsRead.
		assertEquals(10, got.sendstate);
		assertEquals("你好", got.content);
		assertEquals("甲", got.objusernick);
		// The listeners hear of the row after it is stored.
		waitFor(() -> !heard.states(got.rid, b).isEmpty());
		assertEquals(Arrays.asList(10), heard.states(got.rid, b));
		assertEquals(1, new MessageDao2(app).getUnreadCount(b, a, 0));

		// The unread count drops to 0 without waiting, while the read receipt reaches the sender's
		// row later, moving it to 2.
		service.markAsRead(b, a);
		assertEquals(0, new MessageDao2(app).getUnreadCount(b, a, 0));
		waitFor(() -> dao.getMessage(rid).sendstate == 2 && heard.states(rid, a).size() == 3);
		assertEquals(Arrays.asList(0, 1, 2), heard.states(rid, a));
	}

	@Test
	public void aGroupSendReachesEachMemberAndKeepsTheirStates() throws Exception {
		int b = signIn("乙");
		service.connect();
		int c = account("丙");
		int a = signIn("甲");
		service.connect();
		List<GroupSendBean> members = Arrays.asList(member(b, "乙"), member(c, "丙"));

		// The group gets a negative id. That id is the receiverid of the sender's single row,
		// whose objusernick joins the member nicks with "、" in the order given.
		int group = service.sendGroupTextMessage(a, members, "大家好", "", UserInfo.lxt, "");
		assertTrue(group < 0);
		List<GroupSendBean> kept = new GroupSendDao(app).getGroupMembers(group);
		assertEquals(Arrays.asList(b, c), Arrays.asList(kept.get(0).userid, kept.get(1).userid));
		MessageBean sent = only(a, group);
		assertEquals("乙、丙", sent.objusernick);
		GroupSendMessageDao states = new GroupSendMessageDao(app);
		waitFor(() -> dao.getMessage(sent.rid).sendstate == 1);
		// Each member's state is kept separately in GroupSendMessageDao under the row's rid as an
		// int; both must reach 1.
		waitFor(() -> {
			List<GroupSendMessageBean> each = states.getMessageStatus(sent.rid.intValue());
			return each.size() == 2 && each.get(0).sendstate == 1 && each.get(1).sendstate == 1;
		});
		waitFor(() -> only(b, a) != null);
		assertEquals("大家好", only(b, a).content);
		// 丙 is not connected: the server keeps the message till 丙 signs in
		assertNull(only(c, a));
		// Signing in and connecting as 丙 is what releases the message the server kept.
		signIn(c);
		service.connect();
		waitFor(() -> only(c, a) != null);
		assertEquals("大家好", only(c, a).content);

		File picture = file("group.jpg", "一张图");
		// The media row is stored under the same negative group id as the text.
		MessageBean media = service.sendGroupMediaMessage(a, members, "", "", null, "", (int) picture.length(),
				picture.getPath(), 0, 0, 0, 3);
		assertEquals(group, media.receiverid);
		waitFor(() -> dao.getMessage(media.rid).sendstate == 1);
		for (int member : new int[] { b, c }) {
			// Each member must hold two rows from a, the second being the media with keep3 "2".
			// The loop variable is effectively final, so the lambda can capture it.
			waitFor(() -> dao.getMessages(member, a, 0).size() == 2 && "2".equals(dao.getMessages(member, a, 0).get(1).keep3));
		}
	}

	@Test
	public void mediaIsUploadedAndFetchedAFileWaitsAndAFailedUploadIsResent() throws Exception {
		int b = signIn("乙");
		service.connect();
		int a = signIn("甲");
		service.connect();

		File picture = file("photo.jpg", "照片的字节");
		MessageBean sent = service.sendMediaMessage("", b, "乙", a, "", (int) picture.length(), picture.getPath(), 40, 30, 0, 3, 0);
		assertEquals(b, sent.receiverid);
		// The sender's row is reported before upload, with keep1 holding the local path and keep3
		// "1". keep3 becomes "2" once the upload is done.
		assertEquals(picture.getPath(), heard.rows.get(0).keep1);
		assertEquals("1", heard.rows.get(0).keep3);
		waitFor(() -> "2".equals(dao.getMessage(sent.rid).keep3) && dao.getMessage(sent.rid).sendstate == 1);
		waitFor(() -> only(b, a) != null && "2".equals(only(b, a).keep3));
		MessageBean fetched = only(b, a);
		// The receiver's keep2 holds the size as a string, and keep1 a local path whose bytes
		// match the original file.
		assertEquals(String.valueOf(picture.length()), fetched.keep2);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(fetched.keep1).toPath()));

		// a file waits for a tap, which fetches it
		File doc = file("notes.txt", "会议纪要");
		// This call's row reaches the receiver with keep3 "0" and keep1 still an http URL. Nothing
		// is fetched until a DownloadTask is submitted.
		service.sendMediaMessage("notes.txt", b, "乙", a, "", (int) doc.length(), doc.getPath(), 0, 0, 0, 10, 0);
		waitFor(() -> dao.getMessages(b, a, 0).size() == 2);
		MessageBean waiting = dao.getMessages(b, a, 0).get(1);
		assertEquals("0", waiting.keep3);
		assertTrue(waiting.keep1.startsWith("http://"));
		ChatroomService.getInstance(app).submit(new DownloadTask(app, waiting));
		waitFor(() -> "2".equals(dao.getMessage(waiting.rid).keep3));
		assertEquals("会议纪要", new String(Files.readAllBytes(new File(dao.getMessage(waiting.rid).keep1).toPath()), StandardCharsets.UTF_8));

		// the upload server is down: the voice fails, and is sent again once it is back
		File voice = file("voice.amr", "声音");
		// Saves the upload port, then points it at a port just freed by closing a ServerSocket
		// bound to 0, so uploads are refused. The finally restores the port so the resend can
		// succeed.
		String port = System.getProperty("socketupload.port");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("socketupload.port", String.valueOf(closed.getLocalPort()));
		MessageBean failed;
		try {
			failed = service.sendMediaMessage("", b, "乙", a, "", (int) voice.length(), voice.getPath(), 0, 0, 1500, 2, 0);
			waitFor(() -> "-1".equals(dao.getMessage(failed.rid).keep3));
		} finally {
			System.setProperty("socketupload.port", port);
		}
		// A failed upload leaves both keep3 "-1" and sendstate -1. Passing the stored row and the
		// current session to sendMessage sends it again.
		assertEquals(-1, dao.getMessage(failed.rid).sendstate);
		service.sendMessage(dao.getMessage(failed.rid), UserInfo.sessionId);
		waitFor(() -> "2".equals(dao.getMessage(failed.rid).keep3) && dao.getMessage(failed.rid).sendstate == 1);
		waitFor(() -> dao.getMessages(b, a, 0).size() == 3 && "2".equals(dao.getMessages(b, a, 0).get(2).keep3));
		// keep4 on the receiver's row carries the 1500 passed at send time.
		assertEquals("1500", dao.getMessages(b, a, 0).get(2).keep4);
	}

	@Test
	public void aSecondSignInSendsTheFirstOfflineAndAnUnknownAccountGetsTips() throws Exception {
		int a = signIn("甲");
		service.connect();
		// No account has this id. The service reports a tips JSON and marks the row -1.
		long rid = service.sendTextMessage(a, 99999999, "", "在吗", "", UserInfo.lxt, "", 0);
		waitFor(() -> !heard.tips.isEmpty());
		assertEquals("用户 99999999 不存在", JsonUtil.fromJson(heard.tips.get(0), MessageTips.class).tips);
		waitFor(() -> dao.getMessage(rid).sendstate == -1);

		// The stub acts as another sign-in of the same account, which the service reports through
		// onOfflineMessage.
		MessageSocketStub.signInElsewhere(a);
		waitFor(() -> !heard.offline.isEmpty());
		assertEquals("您的帐号已在别处登录", JsonUtil.fromJson(heard.offline.get(0), MessageOffline.class).message);
	}

	@Test
	public void pushSettingsBlacklistAndFriendListGoOverHttp() throws Exception {
		int b = signIn("乙");
		service.connect();
		int c = signIn("丙");
		service.connect();
		int a = signIn("甲");
		service.connect();

		// Flag 2 for b returns result 1 and is recorded both locally and on the stub.
		// requestAction with flag 0 later sets the local flag back to 0.
		BaseJsonBean shield = MessageApi.updatePushSetting(b, 2, "乙", app);
		assertEquals(1, shield.result);
		assertEquals("已屏蔽 乙 的消息", shield.msg);
		PushSettingDao settings = new PushSettingDao(app);
		assertEquals(2, settings.getSetting(a, b).flag);
		assertEquals(2, MessageStub.flag(a, b));
		// what a shielded sender sends does not reach the account
		long shielded = service.sendTextMessage(b, a, "甲", "屏蔽了还发", "", null, "", 0);
		waitFor(() -> dao.getMessage(shielded).sendstate == 1);
		assertEquals(1, MessageApi.requestAction(b, 0, "乙", app).result);
		assertEquals(0, settings.getSetting(a, b).flag);
		// For an unknown id the result is 0 and nothing is stored locally.
		BaseJsonBean refused = MessageApi.updatePushSetting(99999999, 1, "无名", app);
		assertEquals(0, refused.result);
		assertEquals("用户不存在", refused.msg);
		assertNull(settings.getSetting(a, 99999999));

		MessageStub.befriend(a, b);
		MessageStub.befriend(a, c);
		// errortype 0 means added; the friend is then typed as black locally. An unknown id
		// returns errortype 2.
		BasePageBean black = new BlacklistApi(app).addToBlacklist(a, String.valueOf(c));
		assertEquals(0, black.errortype);
		assertEquals(FriendDao.TYPE_BLACK, new FriendDao(app).getFriendType(a, c));
		// nor what a blacklisted one sends; the reminded sender's next message comes after both
		long blacklisted = service.sendTextMessage(c, a, "甲", "拉黑了还发", "", null, "", 0);
		waitFor(() -> dao.getMessage(blacklisted).sendstate == 1);
		// Waiting for this later message before counting shows the earlier shielded and
		// blacklisted ones were dropped, not just slow: a holds one row from b and none from c.
		service.sendTextMessage(b, a, "甲", "恢复了", "", null, "", 0);
		waitFor(() -> dao.getMessages(a, b, 0).stream().anyMatch(m -> "恢复了".equals(m.content)));
		assertEquals(1, dao.getMessages(a, b, 0).size());
		assertTrue(dao.getMessages(a, c, 0).isEmpty());
		BasePageBean unknown = new BlacklistApi(app).addToBlacklist(a, "99999999");
		assertEquals(2, unknown.errortype);
		assertEquals("用户不存在", unknown.msg);

		// a friend the server no longer lists goes
		FriendDataManager friends = new FriendDataManager(app);
		// A local friend whose id the stub does not list for a; the fetch must remove it.
		UserBean gone = new UserBean();
		gone.userid = a;
		gone.friuserid = 12;
		friends.saveFriend(gone);
		List<Message> answers = new ArrayList<Message>();
		// The looper recycles a Message after handleMessage returns, so a copy is kept.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		};
		// The answer's what echoes the 3 passed here. The local list is replaced so that only b
		// remains, c is kept as a blacklist entry, and the last broadcast is the load-finish
		// action.
		new FriendListFetcher(app, 3, handler).start2();
		waitFor(() -> !answers.isEmpty());
		assertEquals(3, answers.get(0).what);
		assertEquals(0, ((FriendListPageBean) answers.get(0).obj).errortype);
		List<UserBean> list = friends.getFriends(a);
		assertEquals(1, list.size());
		assertEquals(b, list.get(0).friuserid);
		assertEquals("乙", list.get(0).frinick);
		assertEquals(c, friends.queryFriends(a, FriendDao.TYPE_BLACK).get(0).friuserid);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.android.solrano.pmsg.loaddata.finish", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void voiceIsRecordedAndPlayedAndThePositionIsFound() throws Exception {
		VoiceRecorder recorder = VoiceRecorder.getInstance(app);
		// prepare is called before startRecording. The duration comes from the clock, so advancing
		// the shadow clock by 2300 ms gives 2300.
		recorder.prepare();
		recorder.startRecording();
		ShadowSystemClock.advanceBy(Duration.ofMillis(2300));
		recorder.stop();
		assertEquals(2300, recorder.getDuration());
		String path = recorder.getFilePath();
		assertTrue(path, path.endsWith(".amr") && new File(path).getParentFile().getName().equals("voice"));
		// Robolectric's recorder writes no sound: the clip's bytes are put in its file here
		Files.write(new File(path).toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		// The length is read from the file as it now is, six bytes.
		assertEquals(6, recorder.getFileLength());

		// Registers a 2300 ms duration for that path so ShadowMediaPlayer can prepare it and
		// getDuration can report it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2300, 0));
		AudioPlayer player = AudioPlayer.getInstance();
		assertEquals(2300, player.getDuration(path));
		List<MediaPlayer> ended = new ArrayList<MediaPlayer>();
		player.setPlayListener(ended::add);
		player.play(path);
		assertTrue(player.isPlaying());
		// Advancing the main looper by the full 2300 ms plays the clip to its end: playing stops
		// and the listener fires once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		assertFalse(player.isPlaying());
		assertEquals(1, ended.size());
		// discard deletes the file and clears the stored path.
		recorder.discard();
		assertFalse(new File(path).exists());
		assertNull(recorder.getFilePath());

		final List<String> located = new ArrayList<String>();
		LocationCallback callback = new LocationCallback() {
			@Override
			public void onLocation(double latitude, double longitude, float radius, String address) {
				// The float radius prints as 50.0, a value that does not come from the properties
				// set below.
				located.add(latitude + "," + longitude + "," + radius + "," + address);
			}

			@Override
			public void onLocationFailed() {
				located.add("failed");
			}
		};
		LocationService location = LocationService.getInstance(app);
		location.setCallback(callback);
		// These properties supply a fix for the first start only. They are cleared in the finally,
		// so the second start fails, giving one fix followed by "failed".
		System.setProperty("baidu.location.latitude", "22.5431");
		System.setProperty("baidu.location.longitude", "114.0579");
		System.setProperty("baidu.location.address", "深圳市福田区");
		try {
			location.start();
			ShadowLooper.idleMainLooper();
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
			System.clearProperty("baidu.location.address");
		}
		location.start();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("22.5431,114.0579,50.0,深圳市福田区", "failed"), located);
	}
}
