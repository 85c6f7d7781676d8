/*
 * Tests the conversation list as MainTabActivity hosts it, along with the screens it opens for
 * unreceived senders and added accounts, all against StubServer. Accounts sign in through LoginAct
 * and connect on the shared ServiceController2, while further conversations are written straight
 * into MessageDao by store. openList builds the host and starts the list as a child of it, because
 * Robolectric's tab host records tabs but starts no activity. Rows, dialogs and started intents
 * are read back through small helpers, and waitFor runs the main looper until asynchronous loads
 * and server answers show.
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.friendlib.dao.FriendDao;
import com.solrano.message.friendlib.manager.BlacklistApi;
import com.solrano.message.inter.MainTabActivity;
import com.solrano.message.lexunframemessageback.MessageApi;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.bean.PushSettingBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.dao.MessageUserDao;
import com.solrano.message.lexunframemessageback.dao.PushSettingDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.message.MessageAddNewUserActivity;
import com.solrano.message.message.MessageAddUnreceiveActivity;
import com.solrano.message.message.MessageConversationList;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.message.message.MessageUnreceiveActivity;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The conversation list in its MainTabActivity host, the unreceived senders and the
 * added accounts, one test per part; B is a second account on its own connection.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageConversationListTest {
	/**
	 * Robolectric's application, through which every DAO, string and system service here is
	 * reached.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController2 service;
	/**
	 * Holds each account's lxt as it stood right after that account signed in, since later
	 * sign-ins overwrite UserInfo.lxt while sendTextMessage still needs the sender's own value.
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
	 * Retries the condition every 20 ms, running the main looper between tries, and fails once
	 * 15000 ms have passed.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** A new account signs in through the login screen and on the message server; its id. */
	private int signIn(String nick) throws Exception {
		int id = AccountStub.newAccount(nick, "pwd123", "");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		// The login screen finishes only after the login succeeds, which is when UserInfo holds
		// this account and its lxt can be read.
		waitFor(login::isFinishing);
		lxt.put(id, UserInfo.lxt);
		service.connect();
		// The socket connects as the account just signed in; the test waits until the server
		// reports it online.
		waitFor(() -> MessageSocketStub.online(id));
		return id;
	}

	/** The host, and in it the conversation list (its first tab). */
	private MainTabActivity host;

	/**
	 * Builds the host, checks that its messages tab points at MessageConversationList, and starts
	 * that activity from the tab's own intent.
	 */
	private MessageConversationList openList() throws Exception {
		host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ShadowTabHost tabs = Shadow.extract(host.getTabHost());
		ShadowTabHost.ShadowTabSpec first = Shadow.extract(tabs.getSpecByTag(MainTabActivity.TAB_MESSAGES));
		Intent content = first.getContentAsIntent();
		assertEquals(MessageConversationList.class.getName(), content.getComponent().getClassName());
		// the tab's activity, as the host's LocalActivityManager starts it (Robolectric's tab host
		// records the tabs but starts no activity)
		ActivityController<MessageConversationList> child = Robolectric.buildActivity(MessageConversationList.class,
				content);
		// Setting the host as parent lets the list reach the host's tab widget, which tabUnread
		// and the friends-tab button rely on.
		shadowOf(child.get()).setParent(host);
		MessageConversationList list = child.setup().get();
		ShadowLooper.idleMainLooper();
		return list;
	}

	/** The unread total the host's first tab shows ("" when hidden). */
	private String tabUnread() {
		// Reads the messages tab's indicator view; its text is empty while the unread count is
		// hidden, because text skips views that are not visible.
		ShadowTabHost tabs = Shadow.extract(host.getTabHost());
		ShadowTabHost.ShadowTabSpec first = Shadow.extract(tabs.getSpecByTag(MainTabActivity.TAB_MESSAGES));
		return text(first.getIndicatorAsView(), R.id.main_tab_unread_id);
	}

	private static ListView listView(Activity screen) {
		return (ListView) screen.findViewById(R.id.message_listView_id);
	}

	/** The conversations' rows as the list shows them (the head and footer left out). */
	private static List<View> rows(MessageConversationList screen) {
		ListView list = listView(screen);
		List<View> rows = new ArrayList<View>();
		// Adapter positions include header views, so row i sits at adapter position head + i, and
		// footer views are left out of the count.
		int head = list.getHeaderViewsCount();
		for (int i = 0; i < list.getAdapter().getCount() - head - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so each view reflects the
			// adapter's current data.
			rows.add(list.getAdapter().getView(head + i, null, list));
		}
		return rows;
	}

	/** A row's texts joined as shown: name, id, summary, unread (when shown). */
	private static String text(View row, int... ids) {
		// Only visible TextViews are appended, so whichever of the alternative name or subject
		// views the row shows becomes its text.
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			TextView view = (TextView) row.findViewById(id);
			if (view.getVisibility() == View.VISIBLE) {
				text.append(view.getText());
			}
		}
		return text.toString();
	}

	private static String name(View row) {
		return text(row, R.id.message_user_name_id, R.id.message_user_name_id_1, R.id.message_user_name_id_2);
	}

	private static String summary(View row) {
		return text(row, R.id.message_subject_id, R.id.message_subject_id_1, R.id.message_subject_id_2);
	}

	private static String unread(View row) {
		return text(row, R.id.message_unread_num_id);
	}

	private static int picture(View row) {
		// Returns the resource id the row's picture drawable was created from, so a test can
		// compare it with R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.message_photo_id)).getDrawable()).getCreatedFromResId();
	}

	/** The row whose name shows name. */
	private static View row(MessageConversationList screen, String name) {
		for (View row : rows(screen)) {
			if (name.equals(name(row))) {
				return row;
			}
		}
		return null;
	}

	/** Taps the list's item at a conversation's index (long: a long press). */
	private static void tapRow(MessageConversationList screen, int index, boolean longPress) {
		ListView list = listView(screen);
		// The conversation's index is offset by the header count to give the list position.
		int position = list.getHeaderViewsCount() + index;
		if (longPress) {
			// Long clicks are delivered by calling the listener directly with a null view; the
			// screen must therefore work from the position alone.
			list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		} else {
			list.performItemClick(null, position, position);
		}
		ShadowLooper.idleMainLooper();
	}

	private static int index(MessageConversationList screen, String name) {
		List<View> rows = rows(screen);
		for (int i = 0; i < rows.size(); i++) {
			if (name.equals(name(rows.get(i)))) {
				return i;
			}
		}
		return -1;
	}

	/** The last rid store gave (the service numbers its rows from the highest, one by one). */
	private long stored = 1000000;

	/** A stored message of user's conversation with other (group: a group's), as the service stores one. */
	private void store(int user, int other, int group, String nick, String text, int sid) {
		MessageBean bean = new MessageBean();
		// Each stored row gets a rid 1000 higher than the one before, starting at 1001000.
		stored += 1000;
		bean.rid = Long.valueOf(stored);
		bean.userid = user;
		bean.objuserid = other;
		bean.groupid = group;
		bean.objusernick = nick;
		bean.senderid = other;
		bean.receiverid = user;
		// Rows are stored with sendstate 10, with other as sender and user as receiver, as a
		// message received from other.
		bean.sendstate = 10;
		bean.content = text;
		bean.writetime = Long.valueOf(System.currentTimeMillis());
		// The session id decides which login the row belongs to; a row stored under a different
		// sid is left out of the list.
		bean.sid = sid;
		new MessageDao(app).insert(bean);
	}

	/**
	 * Depth-first search for a visible TextView whose text equals text exactly; a hidden view
	 * hides its whole subtree.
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
	 * Returns the first showing dialog that contains text; dialogs that are still open from
	 * earlier steps can also match.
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
	 * Waits for a dialog holding text, then clicks that text view, which is how its buttons are
	 * pressed.
	 */
	private static void tapInDialog(String text) throws Exception {
		waitFor(() -> shown(text) != null);
		find(shown(text).getWindow().getDecorView(), text).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private Intent nextStarted() {
		// Pops the next intent the application recorded as started; tests call it once first to
		// drain earlier starts so the following read belongs to the tap under test.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theListShowsEachKindAReceivedMessageUpdatesItsRowAndATapOpensTheChat() throws Exception {
		int b = signIn("乙");
		int a = signIn("甲");
		// The text is longer than fifteen characters; the row's summary below keeps only the first
		// 15.
		service.sendTextMessage(b, a, "", "你好，这是一条超过十五个字的消息，看看被截断", "", lxt.get(b), "", 0);
		// Waiting for an unread count of 1 shows that B's message has been received and stored
		// before the other rows are added.
		waitFor(() -> new MessageDao2(app).getUnreadCount(a, b, 0) == 1);
		int sid = UserInfo.sessionId;
		store(a, 0, 77, "群友", "群里说话", sid);
		store(a, -12345, 0, "群发", "群发的话", sid);
		store(a, 9100, 0, "系统通知", "加好友请求", sid);
		store(a, 5000, 0, "客服", "客服回复", sid);
		// This row is stored under the next session id, so it belongs to another login and must
		// not be listed.
		store(a, 1234567890, 0, "别次", "别次登录的系统消息", sid + 1);

		MessageConversationList screen = openList();
		waitFor(() -> rows(screen).size() == 5);
		// the tab shows the unread total of the rows shown (not the other login's system row); the head the user's nick
		assertEquals("5", tabUnread());
		assertEquals("甲", ((TextView) screen.findViewById(R.id.solrano_pmsg_head_title_text_id)).getText().toString());
		View user = row(screen, "乙");
		assertEquals("你好，这是一条超过十五个字的消", summary(user));
		assertEquals("1", unread(user));
		assertEquals(String.valueOf(b), text(user, R.id.message_user_id));
		assertEquals(R.drawable.default_admin_1, picture(user));
		// The group row's name shows its group id "77" rather than the stored nick.
		assertEquals(R.drawable.messager_icon90_masstext, picture(row(screen, "77")));
		assertEquals(R.drawable.messager_icon90_masssend, picture(row(screen, "群发")));
		assertEquals(R.drawable.messager_icon90_xitongtongzhi, picture(row(screen, "系统通知")));
		assertEquals("", summary(row(screen, "系统通知")));
		assertEquals(R.drawable.messager_icon90_lexunkefu, picture(row(screen, "客服")));
		assertNull(row(screen, "别次"));

		// B writes again: its row shows the new text and two unread, and the tab's total follows
		service.sendTextMessage(b, a, "", "再说一句", "", lxt.get(b), "", 0);
		// A new message from B replaces the summary, raises the unread count to 2 and moves the
		// row to the top.
		waitFor(() -> "再说一句".equals(summary(row(screen, "乙"))) && "2".equals(unread(row(screen, "乙"))));
		assertEquals(0, index(screen, "乙"));
		waitFor(() -> "6".equals(tabUnread()));

		// a tap opens the chat with the conversation's extras
		nextStarted();
		tapRow(screen, index(screen, "乙"), false);
		Intent chat = nextStarted();
		assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(a, chat.getIntExtra("user_id", 0));
		assertEquals(b, chat.getIntExtra("send_id", 0));
		assertEquals("乙", chat.getStringExtra("receiveName"));
		assertEquals(0, chat.getIntExtra("isGroupChat", -1));
		assertEquals(lxt.get(a), chat.getStringExtra("SendLxt"));
		tapRow(screen, index(screen, "77"), false);
		// The group row opens the same chat with isGroupChat set to 1.
		assertEquals(1, nextStarted().getIntExtra("isGroupChat", -1));
		// a user's picture opens the user's card, a group's the group's card, join group the search
		row(screen, "乙").findViewById(R.id.message_photo_id).performClick();
		Intent card = nextStarted();
		assertEquals("com.solrano.message.group.UserCardAct", card.getComponent().getClassName());
		assertEquals(b, card.getIntExtra("userid", 0));
		row(screen, "77").findViewById(R.id.message_photo_id).performClick();
		Intent group = nextStarted();
		assertEquals("com.solrano.message.group.GroupCardNormalAct", group.getComponent().getClassName());
		assertEquals(77, group.getIntExtra("GROUPID", 0));
		screen.findViewById(R.id.groups_btn_aks_join_group_id).performClick();
		assertEquals("com.solrano.message.group.GroupSearchAct", nextStarted().getComponent().getClassName());
		// the write button opens the chat for a new message
		screen.findViewById(R.id.solrano_pmsg_head_write_msg_btn_id).performClick();
		Intent write = nextStarted();
		assertEquals(MessageDetailActivity.class.getName(), write.getComponent().getClassName());
		assertTrue(write.getBooleanExtra("new_message", false));
		// the head button switches to the friends' tab (a stand-in tab added here)
		TabHost tabs = host.getTabHost();
		// The friends tab is added here because the host under Robolectric holds only what the
		// test adds, and the head button can only switch to an existing tab.
		tabs.addTab(tabs.newTabSpec(MainTabActivity.TAB_FRIENDS).setIndicator("好友")
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						return new View(app);
					}
				}));
		screen.findViewById(R.id.solrano_pmsg_head_imbtn_right_id).performClick();
		assertEquals(MainTabActivity.TAB_FRIENDS, tabs.getCurrentTabTag());
	}

	@Test
	public void typedTextFiltersByNickIdAndTextHighlightedAndClearRestoresAll() throws Exception {
		int a = signIn("甲");
		int sid = UserInfo.sessionId;
		store(a, 20001, 0, "小红", "明天见", sid);
		store(a, 20002, 0, "老王", "今天天气好", sid);
		store(a, 30003, 0, "阿明", "在吗", sid);
		MessageConversationList screen = openList();
		waitFor(() -> rows(screen).size() == 3);
		EditText search = (EditText) screen.findViewById(R.id.message_search_edit_id);

		// by nick: the match in the highlight colour
		search.setText("红");
		waitFor(() -> rows(screen).size() == 1);
		View row = rows(screen).get(0);
		assertEquals("小红", name(row));
		TextView match = find(row, "红");
		assertEquals(app.getResources().getColor(R.color.leuxun_pmsg_text_hilight_color),
				match.getCurrentTextColor());
		// by id, and by text
		search.setText("3000");
		waitFor(() -> rows(screen).size() == 1 && "阿明".equals(name(rows(screen).get(0))));
		search.setText("天气");
		waitFor(() -> rows(screen).size() == 1 && "老王".equals(name(rows(screen).get(0))));
		assertEquals(app.getResources().getColor(R.color.leuxun_pmsg_text_hilight_color),
				find(rows(screen).get(0), "天气").getCurrentTextColor());
		// "明" matches 小红's text "明天见" and 阿明's nick, which gives two rows.
		search.setText("明");
		waitFor(() -> rows(screen).size() == 2);
		// clear restores all
		View clear = screen.findViewById(R.id.message_clear_input_id);
		assertEquals(View.VISIBLE, clear.getVisibility());
		// Clearing empties the field, hides the clear button and reloads all three rows.
		clear.performClick();
		waitFor(() -> rows(screen).size() == 3);
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void editModeDeletesUnreceivesAndBlocksTheCheckedAndBackLeavesItFirst() throws Exception {
		int a = signIn("甲");
		int sid = UserInfo.sessionId;
		store(a, 20001, 0, "小红", "一", sid);
		store(a, 20002, 0, "老王", "二", sid);
		store(a, 20003, 0, "阿明", "三", sid);
		store(a, 20004, 0, "大李", "四", sid);
		store(a, 20005, 0, "小周", "五", sid);
		MessageConversationList screen = openList();
		waitFor(() -> rows(screen).size() == 5);
		View bottom = screen.findViewById(R.id.message_list_bottom_id);

		// a long press starts edit mode with the row checked; back leaves it, and the screen stays
		tapRow(screen, index(screen, "小红"), true);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.VISIBLE, rows(screen).get(0).findViewById(R.id.message_check_view_id).getVisibility());
		// Back only leaves edit mode; the screen does not finish.
		screen.onBackPressed();
		assertEquals(View.GONE, bottom.getVisibility());
		assertFalse(screen.isFinishing());

		// none checked: the tip; one checked: its confirmation, then the conversation goes
		tapRow(screen, index(screen, "小红"), true);
		tapRow(screen, index(screen, "小红"), false);
		screen.findViewById(R.id.message_delete_all_id).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(shown(string(R.string.message_conversation_none_checked_tips)));
		tapRow(screen, index(screen, "小红"), false);
		screen.findViewById(R.id.message_delete_all_id).performClick();
		assertNotNull(shown(string(R.string.message_delete_label_1)));
		tapInDialog(string(R.string.message_delete_yes_label));
		waitFor(() -> rows(screen).size() == 4);
		assertNull(row(screen, "小红"));
		assertNull(new MessageDao2(app).getSession(a, 20001));
		assertEquals(View.GONE, bottom.getVisibility());

		// two checked of four: unreceive's confirmation by count; they are no longer received, blocked and gone
		tapRow(screen, index(screen, "老王"), true);
		tapRow(screen, index(screen, "阿明"), false);
		screen.findViewById(R.id.message_unreceive_id).performClick();
		assertNotNull(shown(string(R.string.message_unreceive_label_2, 2)));
		tapInDialog(string(R.string.message_delete_yes_label));
		waitFor(() -> rows(screen).size() == 2);
		assertNull(row(screen, "老王"));
		assertNotNull(row(screen, "大李"));
		PushSettingDao push = new PushSettingDao(app);
		assertEquals(PushSettingDao.FLAG_UNRECEIVE, push.getSetting(a, 20002).flag);
		assertEquals(PushSettingDao.FLAG_UNRECEIVE, push.getSetting(a, 20003).flag);
		// Unreceiving also blacklists the unreceived user in FriendDao, while an unchecked user
		// such as 20004 stays TYPE_NONE.
		assertEquals(FriendDao.TYPE_BLACK, new FriendDao(app).getFriendType(a, 20003));
		assertEquals(FriendDao.TYPE_NONE, new FriendDao(app).getFriendType(a, 20004));
		assertNotNull(shown(string(R.string.message_conversation_unreceived_tips)));
		assertEquals(View.GONE, bottom.getVisibility());

		// select all checks every row; the confirmation then names them all
		tapRow(screen, 0, true);
		// The tap unchecks row 0, which the long press had checked, so select all must check every
		// row by itself.
		tapRow(screen, 0, false);
		screen.findViewById(R.id.message_select_all_id).performClick();
		assertTrue(((CheckBox) screen.findViewById(R.id.message_select_all_id)).isChecked());
		screen.findViewById(R.id.message_delete_all_id).performClick();
		assertNotNull(shown(string(R.string.message_delete_label_3)));
	}

	@Test
	public void unreceiveOnTheListPutsTheSenderOnTheServersBlacklistSoHisLaterMessagesDoNotArrive() throws Exception {
		int b = signIn("乙");
		int c = signIn("丙");
		int a = signIn("甲");
		service.sendTextMessage(b, a, "", "你好", "", lxt.get(b), "", 0);
		MessageConversationList screen = openList();
		waitFor(() -> row(screen, "乙") != null);

		// 不接收 on B's conversation: the server's blacklist holds B
		tapRow(screen, index(screen, "乙"), true);
		screen.findViewById(R.id.message_unreceive_id).performClick();
		tapInDialog(string(R.string.message_unreceive_yes_label));
		// The test waits until the server's blacklist lists B, so B's next message goes out after
		// the block is in place.
		waitFor(() -> new BlacklistApi(app).getBlackList(a).alist.stream().anyMatch(u -> u.friuserid == b));

		// B writes again, then C: C's arrives, B's is neither stored nor listed
		service.sendTextMessage(b, a, "", "还在吗", "", lxt.get(b), "", 0);
		service.sendTextMessage(c, a, "", "我是丙", "", lxt.get(c), "", 0);
		// C's row appearing marks the point by which B's earlier message would also have arrived,
		// so the checks after it can show B's was dropped.
		waitFor(() -> row(screen, "丙") != null);
		assertNull(new MessageDao2(app).getSession(a, b));
		assertNull(row(screen, "乙"));
	}

	/** Sets the device's network connected or not and tells the screens, as the system would. */
	private void network(boolean connected) {
		// Builds a Wi-Fi NetworkInfo in the requested state, makes it the active network, and
		// broadcasts CONNECTIVITY_ACTION so registered screens re-read it.
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(manager).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void withoutANetworkTheNoWlanBarShowsOpensTheSettingsAndHidesWhenItIsBack() throws Exception {
		signIn("甲");
		MessageConversationList screen = openList();
		View bar = screen.findViewById(R.id.friend_no_wlan_layout);
		assertEquals(View.GONE, bar.getVisibility());
		network(false);
		assertEquals(View.VISIBLE, bar.getVisibility());
		nextStarted();
		bar.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
		network(true);
		assertEquals(View.GONE, bar.getVisibility());
	}

	/** The unreceived senders' shown rows: nick and id as shown. */
	private static List<String> senders(MessageUnreceiveActivity screen) {
		ListView list = listView(screen);
		List<String> rows = new ArrayList<String>();
		// While the list is hidden the empty view is shown instead, so no rows are reported.
		if (list.getVisibility() != View.VISIBLE) {
			return rows;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.message_user_name_id, R.id.message_user_name_id_1, R.id.message_user_name_id_2)
					+ "/" + text(row, R.id.message_user_id, R.id.message_user_id_1, R.id.message_user_id_2));
		}
		return rows;
	}

	/** Taps the options button of the sender's row, then the option. */
	private static void option(MessageUnreceiveActivity screen, int sender, int option) throws Exception {
		ListView list = listView(screen);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by the PushSettingBean's pushsender, not by position, because the
			// list order changes as senders leave it.
			if (((PushSettingBean) list.getAdapter().getItem(i)).pushsender == sender) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.message_unreceive_id).performClick();
				tapInDialog(string(option));
				return;
			}
		}
		// Fails the test when no row has the given sender.
		throw new AssertionError("no row of " + sender);
	}

	@Test
	public void unreceivedSendersListSearchTheirOptionsAndAdding() throws Exception {
		int b = signIn("乙");
		int c = signIn("丙");
		int a = signIn("甲");
		MessageConversationList list = openList();
		nextStarted();
		list.findViewById(R.id.message_add_unreceiver_view_id).performClick();
		Intent open = nextStarted();
		assertEquals(MessageUnreceiveActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(a, open.getIntExtra("user_id", 0));

		// none yet: the empty view
		MessageUnreceiveActivity screen = Robolectric.buildActivity(MessageUnreceiveActivity.class, open).setup().get();
		waitFor(() -> screen.findViewById(R.id.message_empty_view_id).getVisibility() == View.VISIBLE);

		// add opens the add screen, which sends the id and nick as flag 2
		screen.findViewById(R.id.message_add_user_id).performClick();
		Intent add = nextStarted();
		assertEquals(MessageAddUnreceiveActivity.class.getName(), add.getComponent().getClassName());
		MessageAddUnreceiveActivity adding = Robolectric.buildActivity(MessageAddUnreceiveActivity.class, add).setup().get();
		adding.findViewById(R.id.message_add_unreceive_ok_id).performClick();
		assertNotNull(shown(string(R.string.message_add_unreceive_id_tips)));
		((EditText) adding.findViewById(R.id.message_add_unreceive_user_id)).setText(String.valueOf(b));
		((EditText) adding.findViewById(R.id.message_add_unreceive_nick_id)).setText("乙");
		adding.findViewById(R.id.message_add_unreceive_ok_id).performClick();
		waitFor(() -> shown("已屏蔽 乙 的消息") != null);
		assertEquals(2, MessageStub.flag(a, b));
		assertEquals(PushSettingDao.FLAG_UNRECEIVE, new PushSettingDao(app).getSetting(a, b).flag);
		// C gets flag 2 through the API directly, without going through the add screen.
		MessageApi.updatePushSetting(c, 2, "丙", app);
		PushSettingBean unknown = new PushSettingBean();
		unknown.pushsender = 999999;
		unknown.nick = "无人";
		unknown.flag = 2;
		// Sender 999999 is saved only in the local store, so the server later answers with an
		// error for it.
		new PushSettingDao(app).save(a, unknown);

		// the list (cleared search reloads it), then a keyword search with the match shown
		screen.findViewById(R.id.message_clear_input_id).performClick();
		waitFor(() -> senders(screen).size() == 3);
		assertEquals("乙/" + b, senders(screen).get(0));
		EditText search = (EditText) screen.findViewById(R.id.message_search_edit_id);
		search.setText("丙");
		waitFor(() -> senders(screen).size() == 1 && senders(screen).get(0).equals("丙/" + c));
		search.setText("");
		waitFor(() -> senders(screen).size() == 3);

		// no tips for B and remind for C: the server's tip, and they leave the list
		option(screen, b, R.string.message_modify_notips_label);
		waitFor(() -> shown("已设置不提醒 乙 的消息") != null && senders(screen).size() == 2);
		assertEquals(1, MessageStub.flag(a, b));
		// Choosing the remind option sets flag 0 on the server for C and takes C off the list.
		option(screen, c, R.string.message_modify_tips_label);
		waitFor(() -> shown("已恢复接收 丙 的消息提醒") != null && senders(screen).size() == 1);
		assertEquals(0, MessageStub.flag(a, c));
		// an error answer shows its msg, and the sender stays
		option(screen, 999999, R.string.message_modify_notips_label);
		waitFor(() -> shown("用户不存在") != null);
		assertEquals("无人/999999", senders(screen).get(0));
	}

	@Test
	public void addingAnAccountRefusesAsCheckedThenStoresItAndTheListReloads() throws Exception {
		int b = AccountStub.newAccount("乙", "pwd123", "");
		int a = signIn("甲");
		MessageConversationList list = openList();
		Intent intent = new Intent(app, MessageAddNewUserActivity.class).putExtra("user_id", a);
		MessageAddNewUserActivity screen = Robolectric.buildActivity(MessageAddNewUserActivity.class, intent).setup().get();
		EditText id = (EditText) screen.findViewById(R.id.message_user_id);
		EditText pass = (EditText) screen.findViewById(R.id.message_user_pass_id);
		View add = screen.findViewById(R.id.message_add_new_id);

		// Checks run in this order: empty id, empty password, password too short (5 characters
		// here), the account's own id, and then the server.
		add.performClick();
		assertNotNull(shown(string(R.string.message_user_name_empty_tips)));
		id.setText(String.valueOf(b));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.enter_delete).getVisibility());
		add.performClick();
		assertNotNull(shown(string(R.string.message_password_empty_tips)));
		pass.setText("pwd12");
		add.performClick();
		assertNotNull(shown(string(R.string.message_password_short_tips)));
		// Entering the signed-in account's own id is refused as already existing before anything
		// is sent.
		id.setText(String.valueOf(a));
		pass.setText("pwd123");
		add.performClick();
		assertNotNull(shown(string(R.string.message_account_have_exist)));
		// a wrong password: the server's msg
		id.setText(String.valueOf(b));
		pass.setText("wrong1");
		add.performClick();
		waitFor(() -> shown("密码错误") != null);
		// A refused login stores no added account.
		assertTrue(new MessageUserDao(app).getUserList(a).isEmpty());

		// accepted: stored, broadcast, and the list reloads (a conversation stored meanwhile shows)
		store(a, 20009, 0, "新会话", "来了", UserInfo.sessionId);
		assertNull(row(list, "新会话"));
		// This button clears the password field.
		screen.findViewById(R.id.enter_delete_two).performClick();
		assertEquals("", pass.getText().toString());
		pass.setText("pwd123");
		add.performClick();
		waitFor(() -> new MessageUserDao(app).getUserList(a).size() == 1);
		assertEquals(b, new MessageUserDao(app).getUserList(a).get(0).userid);
		waitFor(() -> row(list, "新会话") != null);
		assertNotNull(shown(string(R.string.message_add_user_success_tips, "乙")));
		// added already
		MessageAddNewUserActivity again = Robolectric.buildActivity(MessageAddNewUserActivity.class, intent).setup().get();
		((EditText) again.findViewById(R.id.message_user_id)).setText(String.valueOf(b));
		((EditText) again.findViewById(R.id.message_user_pass_id)).setText("pwd123");
		again.findViewById(R.id.message_add_new_id).performClick();
		// Two showing dialogs carry the already-exists text: one from entering the account's own
		// id earlier, and one from this second add of B.
		assertEquals(2, ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && find(d.getWindow().getDecorView(), string(R.string.message_account_have_exist)) != null).count());
	}

	@Test
	public void withoutALoginTheHostOpensTheLoginScreen() throws Exception {
		// Logging out first leaves no signed-in user, so the host finishes and starts LoginAct.
		new com.solrano.login.utils.LoginHelper(app).logout();
		MainTabActivity screen = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals(LoginAct.class.getName(), nextStarted().getComponent().getClassName());
	}
}
