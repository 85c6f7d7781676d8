/*
 * Drives the group screens end to end under Robolectric against StubServer, which is started
 * before every test. Each test creates accounts and groups through the stub classes, signs in
 * through the real login screen, starts a screen with an intent carrying GROUPID and, for cards,
 * ActionType. It then clicks views, follows the intents those clicks start, and polls with waitFor
 * until background work has reached the UI, the local stores or the server. Tips and confirm
 * dialogs are found through ShadowDialog's record of shown dialogs. The quit race test swaps a
 * server route for a delaying handler and puts the original back in a finally block.
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.group.GroupCardHostAct;
import com.solrano.message.group.GroupCardNormalAct;
import com.solrano.message.group.GroupMemberDetailAct;
import com.solrano.message.group.GroupMessageSetAct;
import com.solrano.message.group.GroupNoticeCenter;
import com.solrano.message.group.GroupPermissionSetAct;
import com.solrano.message.group.ModifyGroupMessageAct;
import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupNotice;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.MessageStub;
import com.solrano.stubserver.StubServer;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The member's and the owner's group cards with their settings, the notices, the members,
 * the icon, joining and leaving, one test per part, through the screens against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCardScreensTest {
	/**
	 * Robolectric's application, used as the context for the DAOs, the GroupApi calls, the built
	 * intents and string lookups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs before every test so that each test's account, group and GroupApi calls find a
		// running server.
		StubServer.start();
	}

	/**
	 * Each round advances the paused main looper by 20 ms so posted UI work runs, then sleeps 20
	 * ms of real time so network threads can progress. It fails with "timed out" after 15 s of
	 * wall time, and any exception the condition throws propagates.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// The clock is checked only after a false result, so a condition that already holds
			// returns without waiting.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** A new account; its id. */
	private static int account(String nick) {
		// Every account gets the same password so that signIn can type it without being told.
		return AccountStub.newAccount(nick, "pwd123", "");
	}

	/** Account id signs in through the login screen. */
	private static void signIn(int id) throws Exception {
		// setup() runs create, start and resume, so the login views exist before they are filled.
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		// The login screen finishing is the success signal. The static current user id is then
		// checked, because later steps act as whichever account signed in last.
		waitFor(login::isFinishing);
		assertEquals(id, UserInfo.userId);
	}

	/** Whether a tip showing text is (or was) shown. */
	private static boolean tipShown(String text) {
		// getShownDialogs also lists dialogs that were shown and have since been dismissed, so a
		// tip that has already gone still counts. Only a TipDialog whose text matches exactly
		// counts.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof TipDialog && text.equals(((TextView) d.findViewById(R.id.pmsg_tip_text)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** Presses OK on the confirm dialog showing. */
	private static void confirm() {
		// Must be called right after the click that opened the confirm dialog, because any dialog
		// shown later would be the one clicked.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.pmsg_dialog_ok).performClick();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that intent (started by a screen) names, built with it. */
	private <T extends Activity> T follow(Class<T> type, Intent started) {
		// If the screen started nothing, started is null and this line fails with a
		// NullPointerException, not a wrong screen.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return start(type, started);
	}

	private Intent card(Class<?> type, int groupId, int actionType) {
		// Across these tests ActionType 0 opens the owner's host card, 1 a member's card and 2 a
		// card for someone not in the group.
		return new Intent(app, type).putExtra("GROUPID", groupId).putExtra("ActionType", actionType);
	}

	private String text(int id, Object... args) {
		// Formats the resource with args; for example,
		// text(R.string.groups_text_request_failure_label, 100) yields the full-group text with
		// 100 filled in.
		return app.getString(id, args);
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void membersCardShowsMembersOpensScreensClearsAndQuits() throws Exception {
		int owner = account("群主甲");
		int me = account("成员乙");
		// The group starts with the owner and me, so the member grid below shows 3 cells: the two
		// members plus the invite cell at position 2.
		int g = MessageStub.createGroup(owner, "读书会", me);
		signIn(me);
		// A stored message gives the clear-record button something to delete, as checked before
		// and after the clear.
		new MessageDao(app).insert(message(me, g));
		GroupCardNormalAct card = start(GroupCardNormalAct.class, card(GroupCardNormalAct.class, g, 1));
		GridView grid = card.findViewById(R.id.groups_groups_people_shown_id);
		// Both the grid count and the group name are filled in only once the card's background
		// load is done.
		waitFor(() -> grid.getAdapter().getCount() == 3 && "读书会".equals(shown(card, R.id.groups_item_groups_user_name_id)));
		assertEquals(text(R.string.groups_text_accept_and_tips), shown(card, R.id.grups_meaages_tips_chosed_text_id));
		// Position 0 is the owner, so the user card it opens must carry the owner's id.
		grid.performItemClick(null, 0, 0);
		Intent userCard = shadowOf(card).getNextStartedActivity();
		assertEquals("com.solrano.message.group.UserCardAct", userCard.getComponent().getClassName());
		assertEquals(owner, userCard.getIntExtra("userid", 0));
		grid.performItemClick(null, 2, 2);
		assertEquals("com.solrano.message.group.InviteGroupAct", shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		card.findViewById(R.id.groups_see_all_groups_people_id).performClick();
		GroupMemberDetailAct all = follow(GroupMemberDetailAct.class, shadowOf(card).getNextStartedActivity());
		// The member list title is formatted with the member count, which is 2 here.
		waitFor(() -> text(R.string.groups_text_all_group_member_label, 2).equals(shown(all, R.id.mine_set_title_text)));
		card.findViewById(R.id.groups_btn_message_tips_id).performClick();
		assertEquals(GroupMessageSetAct.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		assertEquals(1, new MessageDao(app).queryMessages(me, g, 1).size());
		card.findViewById(R.id.groups_btn_clean_message_record_id).performClick();
		confirm();
		waitFor(() -> tipShown(text(R.string.message_clear_chat_success)));
		assertTrue(new MessageDao(app).queryMessages(me, g, 1).isEmpty());
		// The clear also broadcasts an action carrying the group and user ids; get() fails if no
		// such broadcast was sent.
		Intent cleared = shadowOf(card).getBroadcastIntents().stream()
				.filter(i -> "com.solrano.cleargroupchat.finish.action".equals(i.getAction())).findFirst().get();
		assertEquals(g, cleared.getIntExtra("GroupChatID", 0));
		assertEquals(me, cleared.getIntExtra("CurrentUserIDKey", 0));

		card.findViewById(R.id.groups_goto_group_chat_id).performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(g, chat.getIntExtra("send_id", 0));

		// A second card instance is used so that its load and its quit are observed from a known
		// start.
		GroupCardNormalAct again = start(GroupCardNormalAct.class, card(GroupCardNormalAct.class, g, 1));
		// The card's own load (which stores the membership) has ended, its members shown, before
		// the quit: its end shows the chat button again, which its start hid.
		GridView members = again.findViewById(R.id.groups_groups_people_shown_id);
		waitFor(() -> loaded(again) && members.getAdapter().getCount() == 3);
		assertTrue(new GroupBeanStore(app).exists(me, g));
		again.findViewById(R.id.group_btn_quit_group_id).performClick();
		confirm();
		waitFor(() -> tipShown("已退出读书会"));
		waitFor(again::isFinishing);
		assertFalse(new GroupBeanStore(app).exists(me, g));
		// After the quit, the server lists only the owner.
		assertEquals(1, GroupApi.getGroupUsers(g, app).userlist.size());

		// Quitting while the card's load waits for a slow answer (made before the quit, held
		// until the quit is under way: its thread waits for the load, or it has removed the
		// group): after the quit the group is not stored.
		assertEquals(1, GroupApi.applyJoinGroup(g, "").result);
		// This refresh runs before the slow route is installed, so it gets its answer at normal
		// speed.
		GroupApi.getGroupUsers(g, app);
		AtomicBoolean answered = new AtomicBoolean();
		// The card's group-users answer is held until the group is gone from the store or a quit
		// thread is blocked in wait.
		HttpHandler groupUsers = slow("/cgroup/groupusers.aspx", answered,
				() -> !new GroupBeanStore(app).exists(me, g) || quitWaits());
		try {
			GroupCardNormalAct third = start(GroupCardNormalAct.class, card(GroupCardNormalAct.class, g, 1));
			// Once answered is set, the third card's load has reached the server and its answer is
			// being held.
			waitFor(answered::get);
			third.findViewById(R.id.group_btn_quit_group_id).performClick();
			confirm();
			// Waiting for loaded as well as finishing ensures the held answer has been processed
			// before the store is checked.
			waitFor(() -> third.isFinishing() && loaded(third));
		} finally {
			// The original handler goes back even when a wait timed out, so the later tests get
			// normal answers.
			StubServer.start().route("/cgroup/groupusers.aspx", groupUsers);
		}
		assertFalse(new GroupBeanStore(app).exists(me, g));
	}

	/** Whether a quit's thread waits to enter GroupApi (another call of it is under way). */
	private static boolean quitWaits() {
		// Takes a snapshot of every live thread and looks for one that is BLOCKED on a monitor
		// while QuitGroupRunnable is on its stack.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey().getState() == Thread.State.BLOCKED && Arrays.stream(t.getValue())
					.anyMatch(e -> e.getClassName().equals("com.solrano.message.group.QuitGroupRunnable"))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the card's own load has ended (it hides the chat button until then). */
	private static boolean loaded(GroupCardNormalAct card) {
		return card.findViewById(R.id.groups_goto_group_chat_id).getVisibility() == View.VISIBLE;
	}

	/**
	 * From now on the stand-in's answers on path (made when asked; answered is then set) reach the
	 * app once until holds (or after 10 s at the latest, so that a fault ends the test): a slow server. Gives the stand-in's own
	 * handler, to be put back.
	 */
	@SuppressWarnings("unchecked")
	private static HttpHandler slow(String path, AtomicBoolean answered, Callable<Boolean> until) throws Exception {
		StubServer server = StubServer.start();
		// Reflection reads StubServer's private routes map to fetch the current handler for path.
		// That handler is delegated to here and returned so it can be restored.
		Field routes = StubServer.class.getDeclaredField("routes");
		routes.setAccessible(true);
		HttpHandler handler = ((Map<String, HttpHandler>) routes.get(server)).get(path);
		// The replacement handler swaps the response body for an in-memory buffer; passing null
		// keeps the request stream unchanged. The original handler writes its whole answer into
		// the buffer, and only closing it releases the bytes.
		server.route(path, exchange -> {
			OutputStream out = exchange.getResponseBody();
			exchange.setStreams(null, new ByteArrayOutputStream() {
				@Override
				public void close() throws IOException {
					// answered is set as soon as the answer is complete, before the hold begins,
					// so the test can act while the answer waits.
					answered.set(true);
					long end = System.currentTimeMillis() + 10000;
					try {
						// Polls until every 20 ms, giving up after 10 s, so a stuck condition
						// delays the answer but never hangs the test.
						while (!until.call() && System.currentTimeMillis() < end) {
							Thread.sleep(20);
						}
					} catch (Exception e) {
						// An exception from until becomes an IOException from close, which fails
						// this exchange.
						throw new IOException(e);
					}
					// Only now do the buffered bytes reach the real stream and the app.
					out.write(toByteArray());
					out.close();
				}
			});
			handler.handle(exchange);
		});
		// The caller must pass this back to route for the same path to undo the delay.
		return handler;
	}

	private static MessageBean message(int me, int g) {
		MessageBean m = new MessageBean();
		m.userid = me;
		m.groupid = g;
		// In a group message, both groupid and objuserid carry the group id.
		m.objuserid = g;
		m.msgtype = 1;
		m.content = "你好";
		// The offset by the group id gives each group's message a distinct rid.
		m.rid = 7000000L + g;
		m.writetime = System.currentTimeMillis();
		return m;
	}

	@Test
	public void joiningFollowsTheGroupsEntertypeAndSize() throws Exception {
		int owner = account("群主丙");
		int closed = MessageStub.createGroup(owner, "闭门群");
		int asking = MessageStub.createGroup(owner, "验证群");
		int open = MessageStub.createGroup(owner, "开放群");
		// The 99 extra member ids plus the owner make 100 members, so the join is refused with the
		// size text formatted with 100.
		int[] many = new int[99];
		for (int i = 0; i < many.length; i++) {
			many[i] = 9100000 + i;
		}
		int full = MessageStub.createGroup(owner, "满员群", many);
		signIn(owner);
		// The owner sets entertype 2 on one group and 1 on another; the open group keeps its
		// initial setting. This yields one refused join, one apply screen and one direct join.
		assertEquals(1, GroupApi.setGroupPermission(closed, 2, app).result);
		assertEquals(1, GroupApi.setGroupPermission(asking, 1, app).result);
		int me = account("申请人丁");
		signIn(me);

		// Each joinCard call starts a fresh card; c is reassigned only to keep the latest one.
		GroupCardNormalAct c = joinCard(closed);
		waitFor(() -> tipShown(text(R.string.groups_text_request_join_failure_label)));
		c = joinCard(full);
		waitFor(() -> tipShown(text(R.string.groups_text_request_failure_label, 100)));
		c = joinCard(open);
		waitFor(() -> tipShown("已加入开放群"));
		waitFor(() -> new GroupBeanStore(app).exists(me, open));

		c = joinCard(asking);
		ModifyGroupMessageAct apply = follow(ModifyGroupMessageAct.class, shadowOf(c).getNextStartedActivity());
		assertEquals(text(R.string.groups_text_apply), shown(apply, R.id.mine_paper_change_sign_text));
		EditText words = apply.findViewById(R.id.mine_paper_change_sign_edit_text);
		// The 30 characters typed are cut to 25, which shows the apply field's input limit.
		words.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		assertEquals(25, words.getText().length());
		// Whitespace-only text is refused locally with the empty tip, which names the apply text.
		words.setText("  ");
		apply.findViewById(R.id.mine_paper_change_sign_btn).performClick();
		assertTrue(tipShown(text(R.string.groups_text_empty_label, text(R.string.groups_text_apply))));
		words.setText("我想加入");
		apply.findViewById(R.id.mine_paper_change_sign_btn).performClick();
		waitFor(() -> tipShown("申请已发送，等待群主同意"));
		waitFor(apply::isFinishing);
		// Applying only sends a request; the group is not stored for me until the owner agrees.
		assertFalse(new GroupBeanStore(app).exists(me, asking));
	}

	/** The applicant's card of group g once loaded, its join button pressed. */
	private GroupCardNormalAct joinCard(int g) throws Exception {
		GroupCardNormalAct c = start(GroupCardNormalAct.class, card(GroupCardNormalAct.class, g, 2));
		// The name view is checked for null before its text is read, because the card's layout may
		// not contain it yet.
		waitFor(() -> c.findViewById(R.id.group_card_main_id).getVisibility() == View.VISIBLE
				&& c.findViewById(R.id.groups_item_groups_user_name_id) != null
				&& !shown(c, R.id.groups_item_groups_user_name_id).isEmpty());
		// The join button must be visible, which confirms this card treats the user as a
		// non-member.
		assertEquals(View.VISIBLE, c.findViewById(R.id.groups_btn_aks_join_group_id).getVisibility());
		c.findViewById(R.id.groups_btn_aks_join_group_id).performClick();
		return c;
	}

	@Test
	public void ownersCardRenamesAnnouncesSetsPermissionAndTipsAndDisbands() throws Exception {
		int owner = account("群主戊");
		int g = MessageStub.createGroup(owner, "旧名字", account("成员己"));
		signIn(owner);
		// ActionType 0 opens the owner's card, whose initial labels are the every-one-join and
		// accept-and-tips texts.
		GroupCardHostAct host = start(GroupCardHostAct.class, card(GroupCardHostAct.class, g, 0));
		waitFor(() -> "旧名字".equals(shown(host, R.id.groups_item_groups_user_name_id)));
		assertEquals(text(R.string.groups_text_join_everyday), shown(host, R.id.grups_meaages_tips_chosed_text_id));
		assertEquals(text(R.string.groups_text_accept_and_tips), shown(host, R.id.grups_meaages_tips_notice_text_id));

		host.findViewById(R.id.groups_btn_modification_group_name_id).performClick();
		ModifyGroupMessageAct rename = follow(ModifyGroupMessageAct.class, shadowOf(host).getNextStartedActivity());
		EditText name = rename.findViewById(R.id.mine_paper_change_sign_edit_text);
		assertEquals("旧名字", name.getText().toString());
		// The 12 characters typed are cut to 10, which shows the name field's limit.
		name.setText("一二三四五六七八九十一二");
		assertEquals(10, name.getText().length());
		name.setText("新名字");
		rename.findViewById(R.id.mine_paper_change_sign_btn).performClick();
		waitFor(rename::isFinishing);
		// The rename reaches the local group store once the rename screen finishes.
		assertEquals("新名字", new GroupBeanStore(app).getGroup(g).groupname);

		host.findViewById(R.id.groups_btn_groups_proclamation_content_id).performClick();
		ModifyGroupMessageAct notice = follow(ModifyGroupMessageAct.class, shadowOf(host).getNextStartedActivity());
		((EditText) notice.findViewById(R.id.mine_paper_change_sign_edit_text)).setText("周六聚会");
		notice.findViewById(R.id.mine_paper_change_sign_btn).performClick();
		waitFor(notice::isFinishing);
		assertEquals("周六聚会", new GroupBeanStore(app).getGroup(g).notice);

		host.findViewById(R.id.groups_btn_oin_purview_id).performClick();
		GroupPermissionSetAct purview = follow(GroupPermissionSetAct.class, shadowOf(host).getNextStartedActivity());
		assertTrue(((RadioButton) purview.findViewById(R.id.groups_rbtn_every_one_join_id)).isChecked());
		// Choosing an option saves it at once; need-verification is stored as entertype 1.
		purview.findViewById(R.id.groups_rbtn_need_verification_id).performClick();
		waitFor(() -> tipShown("加入权限已保存"));
		assertTrue(((RadioButton) purview.findViewById(R.id.groups_rbtn_need_verification_id)).isChecked());
		assertEquals(1, new GroupBeanStore(app).getGroup(g).entertype);

		host.findViewById(R.id.groups_btn_message_tips_id).performClick();
		GroupMessageSetAct tips = follow(GroupMessageSetAct.class, shadowOf(host).getNextStartedActivity());
		assertTrue(((RadioButton) tips.findViewById(R.id.groups_rbtn_accept_and_tips_id)).isChecked());
		// The shield option is saved as rec_setting 2 on the owner's own group-user row, and the
		// screen closes.
		tips.findViewById(R.id.groups_rbtn_shield_messages_id).performClick();
		waitFor(() -> tipShown("设置已保存"));
		waitFor(tips::isFinishing);
		assertEquals(2, new GroupUserDao(app).getGroupUser(g, owner).rec_setting);

		GroupCardHostAct again = start(GroupCardHostAct.class, card(GroupCardHostAct.class, g, 0));
		// A new card must show all three saved values, which it reads back after they were stored.
		waitFor(() -> text(R.string.groups_text_need_verification).equals(shown(again, R.id.grups_meaages_tips_chosed_text_id))
				&& text(R.string.groups_text_shield_messages).equals(shown(again, R.id.grups_meaages_tips_notice_text_id))
				&& "周六聚会".equals(shown(again, R.id.groups_text_proclamation_id)));
		again.findViewById(R.id.group_btn_disband_group_id).performClick();
		confirm();
		// The disband tip uses the group's new name.
		waitFor(() -> tipShown("群新名字已解散"));
		waitFor(again::isFinishing);
		assertFalse(new GroupBeanStore(app).exists(owner, g));
	}

	@Test
	public void noticesPageAcceptRefuseAndClearQuits() throws Exception {
		int owner = account("群主庚");
		int quitter = account("退群者");
		int asker = account("申请者");
		int g = MessageStub.createGroup(owner, "通知群", quitter);
		signIn(owner);
		GroupApi.setGroupPermission(g, 1, app);
		signIn(asker);
		// 21 applications plus the quit notice make 22 notices. The first page shows 20, the quit
		// notice first and then the newest application, "申请21".
		for (int i = 1; i <= 21; i++) {
			assertEquals(1, GroupApi.applyJoinGroup(g, "申请" + i).result);
		}
		signIn(quitter);
		assertEquals(1, GroupApi.quitGroup(g, app).result);
		signIn(owner);

		GroupNoticeCenter center = start(GroupNoticeCenter.class, new Intent(app, GroupNoticeCenter.class).putExtra("GROUPID", g));
		PullToRefreshListView pull = center.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 20);
		GroupNotice first = (GroupNotice) list.getAdapter().getItem(0);
		assertEquals(2, first.noticetype);
		assertEquals("退群者", first.nick);
		assertEquals("申请21", ((GroupNotice) list.getAdapter().getItem(1)).msg);
		// The next page is held and fails with no network; the last row shown again meanwhile asks
		// for nothing, and afterwards asks for that page again.
		java.util.List<Runnable> held = new java.util.ArrayList<Runnable>();
		// Queued AsyncTasks are collected instead of run, so the page load started by reaching the
		// last row can be held.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			// Reaching row 19, going back to 0 and reaching 19 again queues just one load while
			// the first is pending, as the size check below shows.
			showLastRowTwice(list);
		} finally {
			org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		}
		assertEquals(1, held.size());
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The held load runs on its own thread with no active network, so it fails. Idling the
		// looper delivers that failure before the network comes back.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Thread failing = new Thread(held.get(0));
		failing.start();
		failing.join();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Reaching the end again retries the failed page, which adds the last 2 notices for 22
		// rows.
		showLastRowTwice(list);
		waitFor(() -> list.getAdapter().getCount() == 22);

		View row = list.getAdapter().getView(1, null, list);
		assertEquals(text(R.string.groups_text_request_join_group_label), ((TextView) row.findViewById(R.id.group_center_content)).getText().toString());
		// Accepting row 1 removes it, leaving 21 rows with "申请20" moved up. The server then has
		// owner and asker, 2 members, since the quitter has left.
		row.findViewById(R.id.group_center_deal_accept).performClick();
		waitFor(() -> tipShown("已同意入群") && list.getAdapter().getCount() == 21);
		assertEquals("申请20", ((GroupNotice) list.getAdapter().getItem(1)).msg);
		assertEquals(2, GroupApi.getGroupUsers(g, app).userlist.size());

		// Refusing the next application removes another row, 20 left, without changing the
		// membership.
		list.getAdapter().getView(1, null, list).findViewById(R.id.group_center_deal_refuse).performClick();
		waitFor(() -> tipShown("已拒绝") && list.getAdapter().getCount() == 20);
		assertEquals(2, GroupApi.getGroupUsers(g, app).userlist.size());

		// Clearing removes the single quit notice, leaving 19 rows, so the first row is now an
		// application, noticetype 1.
		center.findViewById(R.id.groups_head_btn_ask_new_member_id).performClick();
		waitFor(() -> tipShown("已清除1条退群通知") && list.getAdapter().getCount() == 19);
		assertEquals(1, ((GroupNotice) list.getAdapter().getItem(0)).noticetype);
	}

	private static void showLastRowTwice(ListView list) {
		for (int row : new int[] { 19, 0, 19 }) {
			list.setSelection(row);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The test's gallery: one picture, whose _data is the file given. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set the file before Robolectric creates the provider under the
		 * authority the test uses.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever the URI or selection, gets the same one-row cursor whose DATA
			// column is path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	@Test
	public void iconFromTheGalleryOrTheCameraIsCroppedUploadedAndShownOrRefused() throws Exception {
		int owner = account("群主辛");
		int g = MessageStub.createGroup(owner, "头像群");
		signIn(owner);
		File picture = File.createTempFile("face", ".jpg");
		// The picked file holds 5 bytes and is still 5 bytes afterwards, because the crop writes
		// to a separate output file.
		Files.write(picture.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		Gallery.path = picture.getAbsolutePath();
		Robolectric.buildContentProvider(Gallery.class).create("group.test.gallery");

		GroupCardHostAct host = start(GroupCardHostAct.class, card(GroupCardHostAct.class, g, 0));
		waitFor(() -> "头像群".equals(shown(host, R.id.groups_item_groups_user_name_id)));
		pickAndCrop(host);
		assertEquals(5, picture.length());
		// Waits until the background upload has stored an uploaded icon address for the group.
		waitFor(() -> {
			GroupBean stored = new GroupBeanStore(app).getGroup(g);
			return stored.groupicon != null && stored.groupicon.startsWith("http://img.portal.example/upload/");
		});
		// The stored icon and the server's icon must agree.
		assertEquals(new GroupBeanStore(app).getGroup(g).groupicon, GroupApi.getGroupUsers(g, app).group.groupicon);

		// the camera (no SD card: its picture comes back in the result)
		String fromGallery = new GroupBeanStore(app).getGroup(g).groupicon;
		// up_01 chooses the camera. The camera result carries an 8x8 bitmap under "data", which
		// the card passes to a crop before uploading.
		host.findViewById(R.id.groups_img_groups_head_id).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.up_01).performClick();
		Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);
		// The camera upload must replace the icon address from the gallery upload.
		waitFor(() -> !fromGallery.equals(new GroupBeanStore(app).getGroup(g).groupicon));
		assertEquals(new GroupBeanStore(app).getGroup(g).groupicon, GroupApi.getGroupUsers(g, app).group.groupicon);

		// Once exitGroup succeeds for the signed-in owner, the same gallery flow ends in the icon
		// failure tip.
		assertEquals(1, GroupApi.exitGroup(g, app).result);
		pickAndCrop(host);
		waitFor(() -> tipShown(text(R.string.message_text_modify_group_icon_failure_label)));
	}

	/** The face tapped, the gallery chosen, its picture given back and the crop done. */
	private void pickAndCrop(GroupCardHostAct host) throws Exception {
		host.findViewById(R.id.groups_img_groups_head_id).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice.isShowing());
		choice.findViewById(R.id.up_02).performClick();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://group.test.gallery/1")));
		Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent's EXTRA_OUTPUT names the file the card reads back, so 3 bytes are
		// written there as the cropped picture.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(cropped.toPath(), new byte[] { 9, 9, 9 });
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);
	}

	@Test
	public void refusalsShowTheServersTextAndAnEmptyAnnouncementIsRefused() throws Exception {
		int owner = account("群主壬");
		int member = account("成员癸");
		int g = MessageStub.createGroup(owner, "规矩群", member);
		signIn(member);
		// The member fetches the group first, so the local group row that the entertype check
		// reads exists.
		GroupApi.getGroupUsers(g, app);
		GroupPermissionSetAct purview = start(GroupPermissionSetAct.class, new Intent(app, GroupPermissionSetAct.class).putExtra("GROUPID", g));
		// The server refuses a non-owner. Its text is shown as the tip, the radio goes back to
		// every-one-join and the stored entertype stays 0.
		purview.findViewById(R.id.groups_rbtn_not_allowed_id).performClick();
		waitFor(() -> tipShown("只有群主能这样做"));
		assertTrue(((RadioButton) purview.findViewById(R.id.groups_rbtn_every_one_join_id)).isChecked());
		assertEquals(0, new GroupBeanStore(app).getGroup(g).entertype);

		signIn(owner);
		GroupCardNormalAct card = start(GroupCardNormalAct.class, card(GroupCardNormalAct.class, g, 1));
		waitFor(() -> "规矩群".equals(shown(card, R.id.groups_item_groups_user_name_id)));
		// The owner quitting from a member card is refused with the server's text, and the quit
		// button stays enabled.
		card.findViewById(R.id.group_btn_quit_group_id).performClick();
		confirm();
		waitFor(() -> tipShown("群主不能退群，可以解散本群"));
		assertTrue(card.findViewById(R.id.group_btn_quit_group_id).isEnabled());

		ModifyGroupMessageAct notice = start(ModifyGroupMessageAct.class, new Intent(app, ModifyGroupMessageAct.class)
				.setAction("com.solrano.group.modify.announcement.action").putExtra("GROUPID", g).putExtra("USERID", owner));
		// Saving an empty announcement is refused on the screen itself: the tip names the notice
		// label, the screen stays open and the server's notice stays empty.
		notice.findViewById(R.id.mine_paper_change_sign_btn).performClick();
		assertTrue(tipShown(text(R.string.groups_text_empty_label, text(R.string.groups_text_group_notice_label))));
		assertFalse(notice.isFinishing());
		assertEquals("", GroupApi.getGroupUsers(g, app).group.notice);
	}
}
