/*
 * Drives the message background and its settings screens end to end against StubServer, with every
 * account signed in through LoginAct and then connected on the shared ServiceController2
 * singleton. setUp starts the server and zeroes UserInfo.sessionId before each test, and tearDown
 * stops the service so the next test connects afresh. Senders sign in before the receiver, so the
 * receiver's login is the one UserInfo and the screens see. Each test then reads its outcome back
 * from MessageDao, the shadowed NotificationManager and AlarmManager, the settings stores or the
 * intents the screens start, polling through waitFor until the asynchronous socket work has
 * landed.
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.common.util.PrefsUtil;
import com.solrano.login.LoginAct;
import com.solrano.login.utils.LoginHelper;
import com.solrano.message.frame.service.SocketListener;
import com.solrano.message.frame.service.SocketService;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.inter.MainTabActivity;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframeservice.control.ControlActions;
import com.solrano.message.lexunframeservice.control.ServiceController;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.message.MessageAboutAct;
import com.solrano.message.message.MessageRemindTimeSetAct;
import com.solrano.message.message.MessageSettingActNew;
import com.solrano.message.message.PushtopicListAct;
import com.solrano.message.receiver.SolranoMessageReceiver;
import com.solrano.message.session.SessionManager;
import com.solrano.message.settings.MessageSettings;
import com.solrano.message.helper.RemindPrefs;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The message background (the alarm, the receiver, logout, the notification, friend
 * and topic frames) and its settings screens, one test per part; A is signed in, B sends
 * on its own connection.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBackgroundSettingsTest {
	/**
	 * Robolectric's application; every DAO, setting and system service in these tests is read
	 * through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The package name is passed to each MessageSettings and RemindPrefs call and forms part of
	 * the actions the topic screen starts.
	 */
	private final String pkg = app.getPackageName();
	/**
	 * Singleton shared by all accounts in a test; connect is called once per signIn and stop once
	 * in tearDown.
	 */
	private ServiceController2 service;
	/**
	 * Holds each account's UserInfo.lxt as it stood right after that account signed in, because
	 * the next signIn overwrites UserInfo.lxt while send still needs the sender's own value.
	 */
	private final Map<Integer, String> lxt = new HashMap<Integer, String>();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		UserInfo.sessionId = 0;
		service = ServiceController2.getInstance(app);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Polls the condition until it holds, running the main looper between tries so posted
	 * callbacks and broadcasts are delivered; the condition is checked before the deadline, so one
	 * that already holds returns without delay.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// Fails the test once 15000 ms have passed without the condition holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** A new account signs in through the login screen and on the message server; its id. */
	private int signIn(String nick) throws Exception {
		// The password here must match the one typed into the login screen below.
		int id = AccountStub.newAccount(nick, "pwd123", "");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		// LoginAct finishes only after a successful login, so this is the point at which UserInfo
		// holds the new account.
		waitFor(login::isFinishing);
		lxt.put(id, UserInfo.lxt);
		// Connecting after login matters: the socket uses the account that UserInfo now holds, and
		// MessageSocketStub.online confirms the server has registered it.
		service.connect();
		waitFor(() -> MessageSocketStub.online(id));
		return id;
	}

	/** B sends A a text on B's connection; waits till the server acked it (B's row sent, 1). */
	private void send(int b, int a, String text) throws Exception {
		// The sender's lxt comes from the map, because UserInfo.lxt by now belongs to the last
		// account that signed in.
		long rid = service.sendTextMessage(b, a, "", text, "", lxt.get(b), "", 0);
		waitFor(() -> new MessageDao(app).getMessage(rid).sendstate == 1);
	}

	/** Whether A's store holds text received from B. */
	private boolean received(int a, int b, String text) {
		// Only rows marked STATE_RECEIVED count, so the sender's own copy of the same text never
		// satisfies this check.
		for (MessageBean bean : new MessageDao(app).getMessages(a, b, 0)) {
			if (bean.sendstate == MessageDao.STATE_RECEIVED && text.equals(bean.content)) {
				return true;
			}
		}
		return false;
	}

	private List<Notification> notifications() {
		// Reads what the shadowed NotificationManager has posted; tests clear it with cancelAll
		// before a step that expects none.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void startAlarmReconnectsAndLogoutStopsTheService() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		Robolectric.buildActivity(MainTabActivity.class).setup();
		// MainTabActivity's setup is what schedules this alarm; it is read back so its
		// PendingIntent can be fired by hand later.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(5 * 60 * 1000L, alarm.interval);
		assertEquals(888, shadowOf(alarm.operation).getRequestCode());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.android.solrano.pmsg.action.repeate", fired.getAction());
		assertEquals(SolranoMessageReceiver.class.getName(), fired.getComponent().getClassName());

		// the stand-in restarts: A's connection drops; B's message waits for A
		AtomicInteger closed = new AtomicInteger();
		// Counts socket closes so the test knows A's connection is down before B sends.
		SocketListener watch = new SocketListener() {
			public void onOpen(String msg) {
			}

			public void onClose(String msg) {
				closed.incrementAndGet();
			}

			public void onMessage(String msg) {
			}
		};
		// SocketService is a singleton, so the listener is removed in the finally block to keep it
		// from outliving this test.
		SocketService.getInstance().addListener(watch);
		try {
			MessageSocketStub.drop(a);
			waitFor(() -> closed.get() == 1);
			send(b, a, "断线后的消息");
			// While A is offline the message waits on the server, so A's store does not hold it
			// yet.
			assertFalse(received(a, b, "断线后的消息"));
			// Firing the alarm's PendingIntent delivers its saved intent to
			// SolranoMessageReceiver, and A's reconnect then brings in the waiting message.
			alarm.operation.send();
			waitFor(() -> received(a, b, "断线后的消息"));
		} finally {
			SocketService.getInstance().removeListener(watch);
		}

		// After logout the assertions check that every copy of the user id is cleared: the
		// UserInfo fields, the stored "userid" preference and LoginHelper.
		SessionManager.getInstance(app).logout();
		assertEquals(0, UserInfo.userId);
		assertEquals("", UserInfo.lxt);
		assertEquals("0", PrefsUtil.getString(app, "userid", ""));
		assertEquals(0, LoginHelper.userId);
		waitFor(() -> !MessageSocketStub.online(a));
		send(b, a, "退出后的消息");
		// The same alarm fires again, but with no user signed in A stays offline and the message
		// is not received.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertFalse(MessageSocketStub.online(a));
		assertFalse(received(a, b, "退出后的消息"));
	}

	@Test
	public void backgroundMessageNotifiesAsTheSettingsSay() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		// Notices are expected only while the service is marked as in the background; the last
		// step sets it back to false to show this.
		service.setInBackground(true);
		// listeners get each line after the service has handled it, the notice step included
		List<String> handled = new CopyOnWriteArrayList<String>();
		SocketListener watch = new SocketListener() {
			public void onOpen(String msg) {
			}

			public void onClose(String msg) {
			}

			public void onMessage(String msg) {
				handled.add(msg);
			}
		};
		// The handled list lets a step that expects no notification wait until the service has
		// finished with the line, so an empty notification list is not read too early.
		SocketService.getInstance().addListener(watch);
		try {
			send(b, a, "第一条");
			waitFor(() -> notifications().size() == 1);
			Notification first = notifications().get(0);
			assertEquals("乙", first.extras.getString(Notification.EXTRA_TITLE));
			assertEquals("第一条", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// With default settings the notice carries the sender's nick as title, the text as
			// body, and both sound and vibration.
			assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, first.defaults);

			// content tips and sound off: no text, vibration only
			MessageSettings.setContentTipsState(1, app, pkg);
			MessageSettings.setSoundTipsState(1, app, pkg);
			send(b, a, "第二条");
			// The test waits for the notice at index 0 to carry the generic new-message text in
			// place of the content.
			waitFor(() -> "发来一条新消息".equals(String.valueOf(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
			assertEquals(Notification.DEFAULT_VIBRATE, notifications().get(0).defaults);

			// friend messages off: none
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
			MessageSettings.setFriendMsgState(1, app, pkg);
			send(b, a, "第三条");
			// Both conditions are needed: the message stored shows it arrived, and the handled
			// line shows the notice step already ran without posting.
			waitFor(() -> received(a, b, "第三条") && handled.stream().anyMatch(line -> line.contains("第三条")));
			assertTrue(notifications().isEmpty());

			// outside the remind times: none; inside: one
			MessageSettings.setFriendMsgState(0, app, pkg);
			Calendar now = Calendar.getInstance();
			// Current minute of the day, for example 14:20 gives 14*60+20 = 860; the remind window
			// is built around it.
			int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			RemindPrefs.saveRemindState(1, app, pkg);
			// A window from one to two hours ahead, for example "15:20" to "16:20" at 14:20,
			// leaves the current time outside it.
			RemindPrefs.setStartTime(app, hhmm(minute + 60), pkg);
			RemindPrefs.setEndTime(app, hhmm(minute + 120), pkg);
			send(b, a, "第四条");
			waitFor(() -> received(a, b, "第四条") && handled.stream().anyMatch(line -> line.contains("第四条")));
			assertTrue(notifications().isEmpty());
			// A window from an hour before to an hour after now contains the current time, so the
			// next message notifies again.
			RemindPrefs.setStartTime(app, hhmm(minute - 60), pkg);
			RemindPrefs.setEndTime(app, hhmm(minute + 60), pkg);
			send(b, a, "第五条");
			waitFor(() -> notifications().size() == 1);

			// a chat screen showing: none
			manager.cancelAll();
			service.setInBackground(false);
			send(b, a, "第六条");
			waitFor(() -> received(a, b, "第六条") && handled.stream().anyMatch(line -> line.contains("第六条")));
			assertTrue(notifications().isEmpty());
		} finally {
			SocketService.getInstance().removeListener(watch);
		}
	}

	/**
	 * Formats a minute of the day as HH:mm, wrapping past either end of the day so the windows
	 * built around the current time stay valid near midnight.
	 */
	private static String hhmm(int minuteOfDay) {
		// Java's % keeps the sign, so 1440 is added before the second %: -30 gives 1410, which is
		// "23:30", and 1500 gives 60, which is "01:00".
		int m = ((minuteOfDay % 1440) + 1440) % 1440;
		return String.format("%02d:%02d", m / 60, m % 60);
	}

	@Test
	public void friendFramesSaveAndDeleteFriendsAndReachTheLists() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		Robolectric.buildActivity(MainTabActivity.class).setup();
		AtomicInteger loaded = new AtomicInteger();
		// Counts ServiceController.ACTION_LOAD_FINISH broadcasts, which the friend frames send
		// once they have updated the list.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loaded.incrementAndGet();
			}
		}, new IntentFilter(ServiceController.ACTION_LOAD_FINISH), Context.RECEIVER_NOT_EXPORTED);
		FriendDataManager friends = new FriendDataManager(app);

		// MessageStub.befriend makes B a friend of A on the server, and the resulting friend frame
		// stores B with B's nick.
		MessageStub.befriend(a, b);
		waitFor(() -> friends.getFriends(a).size() == 1 && loaded.get() >= 1);
		UserBean friend = friends.getFriends(a).get(0);
		assertEquals(b, friend.friuserid);
		assertEquals("乙", friend.frinick);

		// The count is taken before the push so that only loads sent after it can satisfy the
		// wait.
		int before = loaded.get();
		// A friend frame of type 0 naming A and B removes B from A's friends.
		MessageSocketStub.push(a, "friend", "{\"userid\":" + a + ",\"friuserid\":" + b + ",\"type\":0}");
		// The host's friends tab may also report loads: count at least this frame's.
		waitFor(() -> friends.getFriends(a).isEmpty() && loaded.get() > before);

		// no positive userid: nothing changes, the lists still hear of it
		ShadowLooper.idleMainLooper();
		// The looper is idled first so that loads already queued are counted in after and cannot
		// satisfy the wait below.
		int after = loaded.get();
		// The frame has type 1 and carries B's info, but its userid is 0, so the list stays empty
		// while a load broadcast is still sent.
		MessageSocketStub.push(a, "friend", "{\"userid\":0,\"friuserid\":" + b + ",\"type\":1,\"info\":{\"userid\":" + a
				+ ",\"friuserid\":" + b + ",\"frinick\":\"乙\"}}");
		waitFor(() -> loaded.get() > after);
		assertTrue(friends.getFriends(a).isEmpty());
	}

	@Test
	public void settingsAreStoredAtOnceAndTheRemindTimesPicked() throws Exception {
		signIn("甲");
		MessageSettingActNew settings = Robolectric.buildActivity(MessageSettingActNew.class).setup().get();
		assertEquals("消息推送", text(settings.getWindow().getDecorView(), R.id.phone_act_head_title_text_id));
		// The six settings views, in the same order as the shown array and the getters below.
		int[] toggles = { R.id.luntan_set_xxts_btn_syts_id, R.id.luntan_set_xxts_btn_zdts_id,
				R.id.luntan_set_xxts_btn_jcnrts_id, R.id.luntan_set_xxts_hyxx_text_id, R.id.luntan_set_xxts_htxx_text_id,
				R.id.luntan_set_no_img_text_id };
		// Initial selection of each view; every click flips it and stores the new value at once,
		// so the first five read 1 and the last reads 0.
		boolean[] shown = { true, true, true, true, true, false };
		for (int i = 0; i < toggles.length; i++) {
			assertEquals(shown[i], settings.findViewById(toggles[i]).isSelected());
			settings.findViewById(toggles[i]).performClick();
		}
		assertEquals(1, MessageSettings.getSoundTipsState(app, pkg));
		assertEquals(1, MessageSettings.getVibrateTipsState(app, pkg));
		assertEquals(1, MessageSettings.getContentTipsState(app, pkg));
		assertEquals(1, MessageSettings.getFriendMsgState(app, pkg));
		assertEquals(1, MessageSettings.getThreadMsgState(app, pkg));
		assertEquals(0, MessageSettings.getNoImageState(app, pkg));
		// A new instance reads the stored values back, so each view shows the opposite of its
		// first state.
		MessageSettingActNew again = Robolectric.buildActivity(MessageSettingActNew.class).setup().get();
		for (int i = 0; i < toggles.length; i++) {
			assertEquals(!shown[i], again.findViewById(toggles[i]).isSelected());
		}

		// back slides the panel out and closes the page
		settings.findViewById(R.id.phone_act_head_imbtn_back_id).performClick();
		// Back starts a slide-out animation, and advancing the looper 500 ms lets it finish so the
		// page can close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(settings.isFinishing());

		again.findViewById(R.id.luntan_set_xxts_btn_szsjd_id).performClick();
		Intent timeSet = shadowOf(again).getNextStartedActivity();
		assertEquals(MessageRemindTimeSetAct.class.getName(), timeSet.getComponent().getClassName());
		// The activity is built from the intent the settings page started, so it opens exactly as
		// the tap would open it.
		MessageRemindTimeSetAct remind = Robolectric.buildActivity(MessageRemindTimeSetAct.class, timeSet).setup().get();
		CheckBox all = (CheckBox) remind.findViewById(R.id.cb_switch);
		assertTrue(all.isChecked());
		assertEquals(View.VISIBLE, remind.findViewById(R.id.message_close_all_day_id).getVisibility());
		assertEquals(View.GONE, remind.findViewById(R.id.message_voice_main).getVisibility());
		// Unchecking the switch stores remind state 1 and swaps the all-day view for the two time
		// rows, which show the defaults 08:00 AM and 10:00 PM.
		all.performClick();
		assertFalse(all.isChecked());
		assertEquals(1, MessageSettings.getRemindSwitchState(app, pkg));
		assertEquals(View.GONE, remind.findViewById(R.id.message_close_all_day_id).getVisibility());
		assertEquals(View.VISIBLE, remind.findViewById(R.id.message_voice_main).getVisibility());
		assertEquals(View.VISIBLE, remind.findViewById(R.id.message_shake_main).getVisibility());
		assertEquals("08:00 AM", text(remind.getWindow().getDecorView(), R.id.message_voice_id));
		assertEquals("10:00 PM", text(remind.getWindow().getDecorView(), R.id.message_shake_id));

		remind.findViewById(R.id.message_voice_main).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 13:05 is stored as the 24-hour "13:05" and shown in 12-hour form as "01:05 PM".
		picker.updateTime(13, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("13:05", MessageSettings.getVoiceRemindTime(app, pkg));
		assertEquals("01:05 PM", text(remind.getWindow().getDecorView(), R.id.message_voice_id));
		// Built without an intent, this instance shows only what was stored: the switch stays off
		// and the picked time persists.
		MessageRemindTimeSetAct reopened = Robolectric.buildActivity(MessageRemindTimeSetAct.class).setup().get();
		assertFalse(((CheckBox) reopened.findViewById(R.id.cb_switch)).isChecked());
		assertEquals("01:05 PM", text(reopened.getWindow().getDecorView(), R.id.message_voice_id));

		// a stored end time that does not parse opens no picker
		RemindPrefs.setEndTime(app, "晚上", pkg);
		MessageRemindTimeSetAct broken = Robolectric.buildActivity(MessageRemindTimeSetAct.class).setup().get();
		// Dialogs left over from earlier in the test are cleared so the assertion below sees only
		// what this tap opens.
		ShadowDialog.reset();
		broken.findViewById(R.id.message_shake_main).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aboutShowsTheVersionName() throws Exception {
		signIn("甲");
		MessageAboutAct about = Robolectric.buildActivity(MessageAboutAct.class).setup().get();
		// The shown version is the package's versionName, which in this test build is "1.0".
		assertEquals(app.getPackageManager().getPackageInfo(pkg, 0).versionName, text(about.getWindow().getDecorView(), R.id.message_version_id));
		assertEquals("1.0", text(about.getWindow().getDecorView(), R.id.message_version_id));
		about.findViewById(R.id.bt_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void topicPushesListNewestFirstAndOpenTheirPages() throws Exception {
		int a = signIn("甲");
		// Four pushes with types 1, 2, 3 and 3, the last one carrying an id that is not a number.
		MessageSocketStub.pushTopic(a, 1, "321", "话题一", "看看这个话题");
		MessageSocketStub.pushTopic(a, 2, "http://m.example/page?x=1", "网页", "一个网页");
		MessageSocketStub.pushTopic(a, 3, "7", "专题", "第七专题");
		MessageSocketStub.pushTopic(a, 3, "坏的", "坏专题", "读不懂的页");
		waitFor(() -> service.getTopicPushes().size() == 4);

		PushtopicListAct screen = Robolectric.buildActivity(PushtopicListAct.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.topic_push_list_id);
		assertEquals(4, list.getAdapter().getCount());
		// Titles in the reverse of the order they were pushed: the newest push is the first row.
		String[] titles = { "坏专题", "专题", "网页", "话题一" };
		for (int i = 0; i < titles.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], text(row, R.id.flea_market_details_use_nick));
		}
		assertEquals("第七专题", text(list.getAdapter().getView(1, null, list), R.id.flea_goods_message_rly));

		// Row 0 is the type-3 push whose id "坏的" does not parse, so the screen shows the failure
		// toast and starts nothing.
		list.performItemClick(null, 0, 0);
		assertEquals("获取专题数据失败", text(ShadowToast.getLatestToast().getView(), R.id.id_show_text));
		assertNull(shadowOf(screen).getNextStartedActivity());

		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(screen).getNextStartedActivity();
		// The action is the ControlActions prefix joined with the package name, and the page id 7
		// is parsed from the pushed string.
		assertEquals(ControlActions.pageAction + pkg, page.getAction());
		assertEquals(7, page.getIntExtra("pageid", 0));

		list.performItemClick(null, 2, 2);
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(ControlActions.webAction + pkg, web.getAction());
		// The url already contains a query, so the user's lxt is added with "&".
		assertEquals("http://m.example/page?x=1&lxt=" + UserInfo.lxt, web.getStringExtra("url"));

		list.performItemClick(null, 3, 3);
		Intent topic = shadowOf(screen).getNextStartedActivity();
		assertEquals(ControlActions.topicAction + pkg, topic.getAction());
		assertEquals(321, topic.getIntExtra("topicid", 0));
		// the Q&A topic screen takes it
		assertEquals("com.solrano.sjgs.DetailAct", app.getPackageManager().resolveActivity(topic, 0).activityInfo.name);
	}

	@Test
	public void aWebPushTappedTwiceOpensTheSameAddress() throws Exception {
		int a = signIn("甲");
		MessageSocketStub.pushTopic(a, 2, "http://m.example/page?x=1", "网页", "一个网页");
		waitFor(() -> service.getTopicPushes().size() == 1);
		PushtopicListAct screen = Robolectric.buildActivity(PushtopicListAct.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.topic_push_list_id);
		list.performItemClick(null, 0, 0);
		// The first start is drained so the next read returns the intent from the second tap.
		shadowOf(screen).getNextStartedActivity();
		list.performItemClick(null, 0, 0);
		// The second tap gives the same url with only one lxt parameter, so appending it leaves
		// the stored push unchanged.
		assertEquals("http://m.example/page?x=1&lxt=" + UserInfo.lxt, shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
	}
}
