/*
 * Drives the Q&A home screen (DefaultAct) and the four screens its grid opens, in Robolectric,
 * against the server that StubServer.start brings up before each test. Each test builds activities
 * itself and polls with waitFor, which keeps running the main looper until background reads have
 * reached the views. A sign-in made through LoginAct with the password remembered carries over to
 * screens built afterwards in the same test. Posts are written through WriteTopicActivity and sent
 * by running SendService by hand. Results are checked through list rows, intent extras, toasts and
 * the topic-history database.
 */
package com.solrano.sjgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.login.LoginAct;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.db.dao.ArticleDao;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sjgs.db.TopicHistoryAdo;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.ForumStub;
import com.solrano.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The Q&A forum's screens against the forum stand-in (ForumStub). */
@RunWith(RobolectricTestRunner.class)
public class QaForumTest {
	/**
	 * The Robolectric application, used to build intents, to take started services from its shadow
	 * and to find the history database's path.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each screen reads from a freshly started StubServer.
	 */
	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Reports external storage as mounted, so code that checks the storage state finds it
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Polls until the condition holds and returns at once if it already does; between checks it
	 * runs posted main-looper tasks and sleeps 20 ms so background threads can finish, and it
	 * fails with "timed out" after 10000 ms.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/**
	 * Fills in the login form, ticks the remember-password box and waits for LoginAct to finish,
	 * which the tests take as a successful sign-in for every screen built after it.
	 */
	private void signIn(String id, String password) throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(id);
		((EditText) login.findViewById(R.id.enter_password)).setText(password);
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
	}

	/**
	 * Waits until the grid has drawn all 4 cells, so tapCell can index 0 to 3 (ask, my questions,
	 * answer search, top answerers in these tests).
	 */
	private static DefaultAct home() throws Exception {
		DefaultAct home = Robolectric.buildActivity(DefaultAct.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.sjgs_qa_home_grid);
		waitFor(() -> grid.getChildCount() == 4);
		return home;
	}

	/** Taps a cell of the home's grid and returns the screen it opens. */
	private static Intent tapCell(DefaultAct home, int cell) {
		((GridView) home.findViewById(R.id.sjgs_qa_home_grid)).getChildAt(cell).performClick();
		// Robolectric pops the next started intent and returns null if nothing was started, which
		// lets the tests assert that a tap opened nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Checks that the intent names the expected class before building it, so a tap that opens the
	 * wrong screen fails here rather than at a later cast.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView list(View page) {
		// The pull-to-refresh view wraps an inner ListView; rows, selection and scroll listeners
		// all belong to that inner list.
		return ((PullToRefreshListView) page.findViewById(R.id.phone_ace_list_main_home_id)).getRefreshableView();
	}

	/**
	 * Leaves the footer out of the count, so a list showing 10 topics plus a loading footer
	 * (getCount 11) counts 10.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	/** Row i as the list draws it. */
	private static View row(ListView list, int i) {
		// Builds a fresh view from the adapter with no recycled view, so its texts can be read
		// even for rows off screen, but a click on it would not go through the list; shown is for
		// taps.
		return list.getAdapter().getView(i, null, list);
	}

	/** The row shown at position i, to tap. */
	private static View shown(ListView list, int i) throws Exception {
		// Selects the row and waits until it lies between the first and last visible positions;
		// the child index is then offset by the first visible one, e.g. first visible 2 and i 5
		// give child 3.
		list.setSelection(i);
		waitFor(() -> list.getFirstVisiblePosition() <= i && list.getLastVisiblePosition() >= i);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static String error(View page) {
		View layout = page.findViewById(R.id.sjgs_question_tab_control_err_layout);
		// Returns null when the error layout is hidden, so assertNull(error(page)) means the list
		// loaded without an error.
		return layout.getVisibility() == View.VISIBLE ? text(page, R.id.show_error_status_text) : null;
	}

	private static void scrollToEnd(ListView list) throws Exception {
		// Selects the last data row, waits until the last item including the footer is visible,
		// and then reports an idle scroll state to the list's own listener; in these tests that is
		// what reads the next page.
		list.setSelection(rows(list) - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Scrolls back to the top first, so the drag begins at the list's start.
	 */
	private static void pullDown(View page) throws Exception {
		ListView list = list(page);
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		View view = page.findViewById(R.id.phone_ace_list_main_home_id);
		long t = SystemClock.uptimeMillis();
		// A downward drag from y 20 to y 400 over 200 ms: down, move after 100 ms, up after 200
		// ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** Replies to a topic from its screen, as the signed-in user. */
	private void reply(String title, String text) throws Exception {
		// ForumStub.topicId maps the title to the id the server uses; the screen counts as loaded
		// once its status view is gone.
		DetailAct topic = open(DetailAct.class, new Intent(app, DetailAct.class).putExtra("topicid", ForumStub.topicId(title)));
		waitFor(() -> topic.findViewById(R.id.sjgs_detail_status).getVisibility() == View.GONE);
		((EditText) topic.findViewById(R.id.ace_endit_comment_content_id)).setText(text);
		// Clears earlier toasts, so the wait below matches only the toast from this send.
		ShadowToast.reset();
		topic.findViewById(R.id.leuxn_btn_send_id).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The avatar was read from its address (not the default picture). */
	private static boolean avatarShown(View row, int id) {
		ImageView avatar = (ImageView) row.findViewById(id);
		// An avatar with no drawable, or with the default small picture, counts as not shown.
		return avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.picture_default_small_img;
	}

	@Test
	public void theHomeListsOpenQuestionsPagedAndAsks() throws Exception {
		// The active network is kept before it is cleared, so the test can restore it later and
		// the home screen starts offline.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		DefaultAct home = home();
		View page = home.controller.totallayout;
		assertEquals(home.getString(R.string.public_text_no_network), error(page));
		// Signed out, 提问 asks for a login.
		assertEquals(LoginAct.class.getName(), tapCell(home, 0).getComponent().getClassName());

		// Back online, a tap on the error reads again: the open questions, newest first, ten a page.
		shadowOf(cm).setActiveNetworkInfo(network);
		// The error layout takes a tap as a retry.
		page.findViewById(R.id.sjgs_question_tab_control_err_layout).performClick();
		ListView list = list(page);
		waitFor(() -> rows(list) == 10);
		assertNull(error(page));
		View first = row(list, 0);
		assertEquals("手机刷机后无法开机怎么办", text(first, R.id.ace_post_title_text_id));
		assertEquals("问答", text(first, R.id.ace_post_title_tag_id));
		assertEquals("20", text(first, R.id.ace_mark_bounty_text_id));
		assertEquals("阿花", text(first, R.id.ace_post_post_nickname_text_id));
		assertEquals("2人回答", text(first, R.id.ace_post_comment_number_id));
		assertEquals("1小时前", text(first, R.id.ace_post_post_time_text_id));
		// Reads the attached child rather than row(), because the loaded image lands on the view
		// that the list shows.
		waitFor(() -> avatarShown(list.getChildAt(0), R.id.phone_ace_only_home_item_img_id));
		scrollToEnd(list);
		// The first page is 10 rows; the idle scroll at the end reads the next page of 3, giving
		// 13.
		waitFor(() -> rows(list) == 13);
		assertEquals("WIFI总是自动断开", text(row(list, 12), R.id.ace_post_title_text_id));
		// While signed out the new-answers notice stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.sjgs_qa_home_notice).getVisibility());

		// Signed in as 小明, a pull reads page 1 again with the count of answers to his questions.
		signIn("10001", "abc123");
		pullDown(page);
		waitFor(() -> home.findViewById(R.id.sjgs_qa_home_notice).getVisibility() == View.VISIBLE);
		assertEquals("你的问题有 4 个新回答", text(home, R.id.sjgs_qa_home_notice));
		// The pull reads page 1 again, so the 13 rows drop back to 10.
		assertEquals(10, rows(list));

		// 提问 opens the writing screen for a question; the one sent comes first on the next pull.
		Intent ask = tapCell(home, 0);
		// The ask intent carries the signed-in account's id, the question flag and forum 1.
		assertEquals(10001, ask.getIntExtra("userid", 0));
		assertTrue(ask.getBooleanExtra("isinrequesttopic", false));
		assertEquals(1, ask.getIntExtra("forumid", 0));
		WriteTopicActivity writer = open(WriteTopicActivity.class, ask);
		((EditText) writer.findViewById(R.id.write_topic_title)).setText("双卡手机怎么设默认卡");
		((EditText) writer.findViewById(R.id.write_topic_content)).setText("打电话总是用副卡，怎么改成主卡？");
		writer.findViewById(R.id.write_topic_send).performClick();
		// Robolectric does not run started services by itself, so the test builds SendService from
		// the intent WriteTopicActivity started and delivers the start command.
		Robolectric.buildService(SendService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// The pending article leaves ArticleDao once it has been sent, so an empty list marks the
		// end of the send.
		waitFor(() -> new ArticleDao(app).getArticles().isEmpty());
		pullDown(page);
		waitFor(() -> "双卡手机怎么设默认卡".equals(text(row(list, 0), R.id.ace_post_title_text_id)));
		assertEquals("小明", text(row(list, 0), R.id.ace_post_post_nickname_text_id));

		// He writes a plain topic too; another answers his question and replies to that topic: one
		// new answer, as a reply to a topic is none.
		WriteTopicActivity topic = open(WriteTopicActivity.class, new Intent(app, WriteTopicActivity.class).putExtra("forumid", 1));
		((EditText) topic.findViewById(R.id.write_topic_title)).setText("晒晒我的新手机");
		((EditText) topic.findViewById(R.id.write_topic_content)).setText("今天刚到手，外观很满意。");
		topic.findViewById(R.id.write_topic_send).performClick();
		Robolectric.buildService(SendService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> new ArticleDao(app).getArticles().isEmpty());
		// AccountStub.newAccount returns the new account's id, which is signed in with the same
		// password.
		signIn(String.valueOf(AccountStub.newAccount("路人", "pwd123", "")), "pwd123");
		reply("双卡手机怎么设默认卡", "设置里的双卡管理可以改默认卡");
		reply("晒晒我的新手机", "恭喜，颜色很好看");
		signIn("10001", "abc123");
		pullDown(page);
		// The count rises from 4 to 5: only the answer to the question adds one.
		waitFor(() -> "你的问题有 5 个新回答".equals(text(home, R.id.sjgs_qa_home_notice)));
	}

	@Test
	public void aTappedRowOpensItsTopicOnceAndIsKeptInTheHistory() throws Exception {
		DefaultAct home = home();
		ListView list = list(home.controller.totallayout);
		waitFor(() -> rows(list) >= 10);
		// The bean behind row 1 is read before the tap, so the extras of the started intent can be
		// compared with it.
		TopicBean topic = (TopicBean) list.getAdapter().getItem(1);
		shown(list, 1).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(topic.topicid, detail.getIntExtra("topicid", 0));
		assertEquals(topic.title, detail.getStringExtra("title"));
		assertEquals(topic.topictype, detail.getIntExtra("topictype", -1));
		// A second tap before the topic opens opens nothing.
		shown(list, 2).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		DetailAct act = open(DetailAct.class, detail);
		assertEquals(topic.title, text(act, R.id.include_head_nomal_title));
		// Once the first DetailAct has been built, taps start activities again.
		shown(list, 2).performClick();
		open(DetailAct.class, shadowOf(home).getNextStartedActivity());

		// The database is opened read-only on every poll and closed in finally, so no handle is
		// left open while the history is still being written.
		waitFor(() -> {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(TopicHistoryAdo.DB).getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			// Looks for the row with type 3 and the tapped topic's id, then checks that its stored
			// title matches.
			try (Cursor c = db.query(TopicHistoryAdo.TABLE, new String[] { "title" }, "type = ? AND topicid = ?",
					new String[] { "3", String.valueOf(topic.topicid) }, null, null, null)) {
				return c.moveToFirst() && topic.title.equals(c.getString(0));
			} catch (android.database.sqlite.SQLiteException e) {
				// The history is written off the main thread: its table may not be there yet.
				return false;
			} finally {
				db.close();
			}
		});
	}

	@Test
	public void myQuestionsShowWhatIAskedAndAnsweredWithMyRecord() throws Exception {
		signIn("10002", "pass88");
		// Cell 1 opens MyQuestionAct; tabs[0] holds the asked questions and tabs[1] the answered
		// ones.
		MyQuestionAct act = open(MyQuestionAct.class, tapCell(home(), 1));
		ListView asked = list(act.tabs[0].totallayout);
		waitFor(() -> rows(asked) == 4);
		assertEquals("阿花", text(act, R.id.sjgs_my_question_nick));
		// The record line is one string with full-width spaces between its four counts.
		assertEquals("提问 4　回答 5　最佳答案 2　悬赏 55", text(act, R.id.sjgs_my_question_record));
		assertEquals("手机刷机后无法开机怎么办", text(row(asked, 0), R.id.ace_post_title_text_id));
		// The mark text differs from row to row: shown for rows 0 and 3 with different words,
		// hidden for row 1.
		assertEquals("待评定", text(row(asked, 0), R.id.ace_mark_text_id_answernum));
		assertEquals(View.GONE, row(asked, 1).findViewById(R.id.ace_mark_text_id_answernum).getVisibility());
		assertEquals("已解决", text(row(asked, 3), R.id.ace_mark_text_id_answernum));

		// The second tab's list only loads after its tab is tapped.
		act.findViewById(R.id.sjgs_tab_second).performClick();
		ListView answered = list(act.tabs[1].totallayout);
		waitFor(() -> rows(answered) == 5);
		assertEquals("屏幕触控失灵如何校准", text(row(answered, 0), R.id.ace_post_title_text_id));
		assertEquals("未解决", text(row(answered, 0), R.id.ace_mark_text_id_answernum));
		assertEquals("已解决", text(row(answered, 2), R.id.ace_mark_text_id_answernum));
		// Scrolling down hides the head; back at the top it shows again.
		View head = act.findViewById(R.id.sjgs_my_question_head);
		android.widget.AbsListView.OnScrollListener scroll = shadowOf(answered).getOnScrollListener();
		// The listener is told a touch scroll has begun before each change of selection, as a
		// finger would tell it.
		scroll.onScrollStateChanged(answered, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		answered.setSelection(3);
		waitFor(() -> head.getVisibility() == View.GONE);
		scroll.onScrollStateChanged(answered, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		answered.setSelection(0);
		waitFor(() -> head.getVisibility() == View.VISIBLE);

		// Someone who asked and answered nothing: a reply to a topic that is no question is no answer.
		signIn(String.valueOf(AccountStub.newAccount("新手", "pwd123", "")), "pwd123");
		reply("分享一个省电设置", "学到了，谢谢");
		// Built directly rather than from the grid, so it opens as the account just signed in.
		MyQuestionAct empty = Robolectric.buildActivity(MyQuestionAct.class).setup().get();
		// With nothing asked, tab 0 shows the empty-data message in its error area instead of
		// rows.
		waitFor(() -> empty.getString(R.string.sjgs_loaddata_empty_public).equals(error(empty.tabs[0].totallayout)));
		assertEquals("新手", text(empty, R.id.sjgs_my_question_nick));
		assertEquals("提问 0　回答 0　最佳答案 0　悬赏 0", text(empty, R.id.sjgs_my_question_record));
		empty.findViewById(R.id.sjgs_tab_second).performClick();
		waitFor(() -> empty.getString(R.string.sjgs_loaddata_empty_public).equals(error(empty.tabs[1].totallayout)));
	}

	@Test
	public void answerSearchListsTheSolvedTitlesHoldingTheKeyword() throws Exception {
		SearchAnswerAct act = open(SearchAnswerAct.class, tapCell(home(), 2));
		View page = act.controller.totallayout;
		// Before any search the page shows a prompt in the error area.
		assertEquals(act.getString(R.string.sjgs_need_to_search_answer), error(page));
		EditText keyword = (EditText) act.findViewById(R.id.sjgs_search_answer_keyword);
		// A keyword made only of spaces is not searched: the prompt stays and no adapter is
		// created.
		keyword.setText("  ");
		act.findViewById(R.id.sjgs_search_answer_btn).performClick();
		// Runs any posted work first, so the asserts below are not checked before a search could
		// have started.
		ShadowLooper.idleMainLooper();
		assertEquals(act.getString(R.string.sjgs_need_to_search_answer), error(page));
		assertNull(act.controller.adapter);

		keyword.setText("刷机");
		act.findViewById(R.id.sjgs_search_answer_btn).performClick();
		ListView list = list(page);
		// Only 2 titles match the keyword.
		waitFor(() -> rows(list) == 2);
		assertEquals("刷机包放在哪个目录", text(row(list, 0), R.id.flea_market_transaction_btn_id));
		assertEquals("刷机后信号变差怎么办", text(row(list, 1), R.id.flea_market_transaction_btn_id));
		// The title is a view inside the row, and the tap goes to that view rather than to the
		// row.
		shown(list, 1).findViewById(R.id.flea_market_transaction_btn_id).performClick();
		DetailAct detail = open(DetailAct.class, shadowOf(act).getNextStartedActivity());
		assertEquals("刷机后信号变差怎么办", text(detail, R.id.include_head_nomal_title));

		keyword.setText("平板");
		act.findViewById(R.id.sjgs_search_answer_btn).performClick();
		// A keyword with no matches shows the empty-data message.
		waitFor(() -> act.getString(R.string.sjgs_loaddata_empty_public).equals(error(page)));
	}

	@Test
	public void topAnswerersRankByTheirBestAnswersAndOpenTheirPages() throws Exception {
		signIn("10001", "abc123");
		QuestionFamousAct act = open(QuestionFamousAct.class, tapCell(home(), 3));
		ListView week = list(act.tabs[0].totallayout);
		waitFor(() -> rows(week) == 3);
		// Each row's expected rank, nickname and count of best answers for this week.
		String[][] shown = { { "1", "阿花", "55" }, { "2", "机友甲", "50" }, { "3", "小明", "10" } };
		int[] medals = { R.drawable.famouser_ico_no1, R.drawable.famouser_ico_no2, R.drawable.famouser_ico_no3 };
		for (int i = 0; i < 3; i++) {
			View row = row(week, i);
			assertEquals(shown[i][0], text(row, R.id.sjgs_quest_famous_num_text));
			// The medal is the rank view's background, a different drawable for each of ranks 1 to
			// 3.
			assertEquals(medals[i], shadowOf(row.findViewById(R.id.sjgs_quest_famous_num_text).getBackground()).getCreatedFromResId());
			assertEquals(shown[i][1], text(row, R.id.sjgs_quest_famous_nick_text));
			assertEquals(shown[i][2], text(row, R.id.sjgs_quest_famous_answer_num_text));
		}
		waitFor(() -> avatarShown(week.getChildAt(0), R.id.sjgs_quest_famous_head_img));

		act.findViewById(R.id.sjgs_tab_second).performClick();
		ListView all = list(act.tabs[1].totallayout);
		waitFor(() -> rows(all) == 6);
		View fourth = row(all, 3);
		assertEquals("数码控", text(fourth, R.id.sjgs_quest_famous_nick_text));
		// From rank 4 on, the number moves to a second text view and the medal view turns
		// invisible.
		assertEquals("4", text(fourth, R.id.sjgs_quest_famous_num_text_2));
		assertEquals(View.INVISIBLE, fourth.findViewById(R.id.sjgs_quest_famous_num_text).getVisibility());

		// Another's row opens their page; one's own opens nothing.
		shown(all, 0).performClick();
		Intent other = shadowOf(act).getNextStartedActivity();
		assertEquals(MyselfOtherAct.class.getName(), other.getComponent().getClassName());
		assertEquals(10002, other.getIntExtra("userid", 0));
		assertEquals("阿花", other.getStringExtra("nick"));
		// The avatar address carries the user's id as a query parameter.
		assertTrue(other.getStringExtra("avatar").contains("userid=10002"));
		assertFalse(other.getBooleanExtra("ismyself", true));
		// Row 5 is the signed-in account's own row in this list.
		shown(all, 5).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
