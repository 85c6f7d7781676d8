/*
 * Robolectric tests that drive a user's page and the settings screen against StubServer, which
 * setUp starts before each test. Small helpers find a tab's pull-to-refresh list, count its rows
 * without footers, build rows through the adapter and read their texts. waitFor pumps the main
 * looper until a condition holds or ten seconds pass. The first test signs in, replies to a topic,
 * reaches a user's page from the top answerers tab and checks its three tabs: paging, refresh,
 * empty lists, an unknown user and going offline. The second stores a text size and the no-picture
 * choice through SetUpAct and checks how a topic's body then renders.
 */
package com.solrano.sjgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.login.LoginAct;
import com.solrano.sjgs.adapter.FavListAdapter;
import com.solrano.sjgs.view.MyImageView;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** A user's page and the forum settings, against the forum stand-in (ForumStub). */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
	/**
	 * The test application, used to build intents, reach the connectivity service and read
	 * resources and display metrics.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Reports external storage as mounted, so code under test that checks the storage state
		// sees it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Polls the condition, idling the main looper between tries so posted callbacks and results
	 * from background work run. The ten-second limit is checked only while the condition is still
	 * false, so a condition that is true at once never fails.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			// The 20 ms pause gives background threads time to progress between looper idles.
			Thread.sleep(20);
		}
	}

	/**
	 * Ticks remember-password, taps login and waits until LoginAct is finishing, so a login that
	 * never finishes times out here instead of failing later on.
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
	 * Checks that the intent names the expected class before building it, so an intent meant for
	 * another screen fails with both class names; getComponent must be non-null, which holds for
	 * intents given an explicit class.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A user's page opened with its extras, as the top answerers' rows open it. */
	private MyselfOtherAct page(int userid, String nick) {
		// Passes the same extras a started row gives: userid, nick, an empty avatar and ismyself
		// false.
		return open(MyselfOtherAct.class, new Intent(app, MyselfOtherAct.class).putExtra("userid", userid)
				.putExtra("nick", nick).putExtra("avatar", "").putExtra("ismyself", false));
	}

	/** A topic's screen once it has read the topic. */
	private DetailAct detail(String title) throws Exception {
		DetailAct act = Robolectric.buildActivity(DetailAct.class,
				new Intent(app, DetailAct.class).putExtra("topicid", ForumStub.topicId(title))).setup().get();
		// The status view going GONE marks the topic as read, so later lookups do not see a
		// half-filled screen.
		waitFor(() -> act.findViewById(R.id.sjgs_detail_status).getVisibility() == View.GONE);
		return act;
	}

	private static ListView list(View page) {
		// Looked up under the given view, so passing one tab's view picks that tab's list when
		// several tabs share the id.
		return ((PullToRefreshListView) page.findViewById(R.id.phone_ace_list_main_home_id)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Footers are left out of the count; with no adapter yet this gives 0, so a wait on a row
		// count does not throw before data arrives.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row with no convertView, which reads the adapter's data at i whether or
		// not that row is on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Titles of all non-footer rows in adapter order.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			titles.add(text(row(list, i), R.id.sjgs_topic_row_title));
		}
		return titles;
	}

	/** What a tab says in place of its list (null while its list shows). */
	private static String tip(View page) {
		View layout = page.findViewById(R.id.sjgs_question_tab_control_err_layout);
		// The error layout being visible is what turns the tip on; otherwise null is returned,
		// which the offline check uses to see the list come back.
		return layout.getVisibility() == View.VISIBLE ? text(page, R.id.show_error_status_text) : null;
	}

	private static View shown(ListView list, int i) throws Exception {
		list.setSelection(i);
		// Waits for layout to place i among the visible children; the child index is i minus the
		// first visible position, e.g. i 3 with position 1 first gives child 2.
		waitFor(() -> list.getFirstVisiblePosition() <= i && list.getLastVisiblePosition() >= i);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static void scrollToEnd(ListView list) throws Exception {
		// Selects the last data row and waits until the last visible position is the list's final
		// entry, footers included.
		list.setSelection(rows(list) - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// setSelection fires no scroll-state change, so the idle state is passed to the list's
		// scroll listener directly; the first test then waits for the second page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pullDown(View page) throws Exception {
		ListView list = list(page);
		// Returns to the top first, and the pull is sent only once the first row is visible.
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		View view = page.findViewById(R.id.phone_ace_list_main_home_id);
		long t = SystemClock.uptimeMillis();
		// Down at y 20, a move to y 400 within 100 ms and an up at y 400: a 380-pixel downward
		// drag, which the first test expects to reload page 1.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** The views of a kind under a view, in order. */
	private static <T extends View> List<T> all(View view, Class<T> type, List<T> into) {
		// Pre-order walk: the view is added before its children, so results follow layout order.
		if (type.isInstance(view)) {
			into.add(type.cast(view));
		}
		// For a view that is not a ViewGroup the loop's condition stops at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all(((ViewGroup) view).getChildAt(i), type, into);
		}
		return into;
	}

	@Test
	public void aUsersPageListsTopicsRepliesAndFavouritesPaged() throws Exception {
		// A new account replies to a topic, then opens 数码控's page from the top answerers.
		int me = AccountStub.newAccount("看客", "pwd123", "");
		signIn(String.valueOf(me), "pwd123");
		DetailAct topic = detail("怎么关闭后台自启动的应用");
		((EditText) topic.findViewById(R.id.ace_endit_comment_content_id)).setText("关掉自启动管理里的开关");
		topic.findViewById(R.id.leuxn_btn_send_id).performClick();
		// Waits for the success toast, so the reply exists before the replies tabs are read.
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));

		QuestionFamousAct famous = Robolectric.buildActivity(QuestionFamousAct.class).setup().get();
		famous.findViewById(R.id.sjgs_tab_second).performClick();
		// tabs[1].totallayout is the second tab's view, whose list holds the ranked users.
		ListView ranked = list(famous.tabs[1].totallayout);
		// At least four rows, so position 3 exists to be clicked.
		waitFor(() -> rows(ranked) >= 4);
		shown(ranked, 3).performClick();
		MyselfOtherAct page = open(MyselfOtherAct.class, shadowOf(famous).getNextStartedActivity());
		assertEquals("数码控", text(page.findViewById(android.R.id.content), R.id.sjgs_myself_nick));
		ImageView avatar = (ImageView) page.findViewById(R.id.sjgs_myself_avatar);
		// The avatar starts as the default small picture; a drawable from any other resource shows
		// the avatar was loaded.
		waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.picture_default_small_img);

		// 发帖: ten a page, newest first, the next page at the end, a pull reads page 1 again.
		ListView topics = list(page.pages[0]);
		waitFor(() -> rows(topics) == 10);
		assertEquals("分享一个省电设置", text(row(topics, 0), R.id.sjgs_topic_row_title));
		View first = row(topics, 1);
		assertEquals("如何备份通讯录到电脑", text(first, R.id.sjgs_topic_row_title));
		assertEquals("数码控", text(first, R.id.sjgs_topic_row_nick));
		assertEquals("6小时前", text(first, R.id.sjgs_topic_row_time));
		assertEquals("0回复", text(first, R.id.sjgs_topic_row_replies));
		assertEquals("数码测评第7期", text(row(topics, 9), R.id.sjgs_topic_row_title));
		scrollToEnd(topics);
		// Ten from page 1 plus six from page 2 make 16.
		waitFor(() -> rows(topics) == 16);
		assertEquals("短信收不到怎么回事", text(row(topics, 15), R.id.sjgs_topic_row_title));
		assertEquals("2回复", text(row(topics, 15), R.id.sjgs_topic_row_replies));
		pullDown(page.pages[0]);
		// Back to 10: the pull replaces what was loaded with page 1 instead of adding to it.
		waitFor(() -> rows(topics) == 10);

		// A row opens its topic.
		shown(topics, 2).performClick();
		Intent opened = shadowOf(page).getNextStartedActivity();
		// topicId maps a title to the id the row passes as the topicid extra; row 2 is read from
		// the reloaded page 1.
		assertEquals(ForumStub.topicId("手机存储空间不足怎么办"), opened.getIntExtra("topicid", 0));
		open(DetailAct.class, opened);

		// 回帖 and 收藏.
		page.findViewById(R.id.sjgs_myself_tab_replies).performClick();
		ListView replied = list(page.pages[1]);
		waitFor(() -> rows(replied) == 4);
		// Compared as a set, since only the last row's place is asserted below.
		assertEquals(Set.of("相机拍照模糊怎么处理", "大家的手机都用了多久了", "手机卡顿怎么优化", "如何更换默认输入法"),
				new HashSet<>(titles(replied)));
		assertEquals("如何更换默认输入法", text(row(replied, 3), R.id.sjgs_topic_row_title));
		page.findViewById(R.id.sjgs_myself_tab_favs).performClick();
		ListView favourites = list(page.pages[2]);
		waitFor(() -> rows(favourites) == 3);
		// The favourites adapter is wrapped in a HeaderViewListAdapter, so the check looks inside
		// the wrapper for FavListAdapter.
		assertTrue(favourites.getAdapter() instanceof android.widget.HeaderViewListAdapter
				&& ((android.widget.HeaderViewListAdapter) favourites.getAdapter()).getWrappedAdapter() instanceof FavListAdapter);
		// Here the order is asserted exactly.
		assertEquals(List.of("屏幕触控失灵如何校准", "怎样开启开发者选项", "手机卡顿怎么优化"), titles(favourites));
		assertEquals("小明", text(row(favourites, 0), R.id.sjgs_topic_row_nick));

		// The new account: no topics, the reply just sent, no favourites.
		MyselfOtherAct mine = page(me, "看客");
		// page() opens the screen directly with extras, as a row would.
		waitFor(() -> tip(mine.pages[0]) != null);
		assertEquals("没有找到发帖记录", tip(mine.pages[0]));
		mine.findViewById(R.id.sjgs_myself_tab_replies).performClick();
		waitFor(() -> rows(list(mine.pages[1])) == 1);
		assertEquals(List.of("怎么关闭后台自启动的应用"), titles(list(mine.pages[1])));
		mine.findViewById(R.id.sjgs_myself_tab_favs).performClick();
		waitFor(() -> tip(mine.pages[2]) != null);
		assertEquals("没有找到收藏记录", tip(mine.pages[2]));

		// An unknown user gets the server's msg; offline, the page says so and reads again when shown.
		MyselfOtherAct nobody = page(99999, "无名");
		waitFor(() -> tip(nobody.pages[0]) != null);
		assertEquals("用户不存在", tip(nobody.pages[0]));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The original network info is kept so it can be restored; with none active, the page is
		// built offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyselfOtherAct offline = page(page.getIntent().getIntExtra("userid", 0), "数码控");
		// No wait: the offline tip is already showing once setup has returned.
		assertEquals(offline.getString(R.string.public_text_no_network), tip(offline.pages[0]));
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back, tapping the topics tab reads again and the tip clears once ten
		// rows show.
		offline.findViewById(R.id.sjgs_myself_tab_topics).performClick();
		waitFor(() -> rows(list(offline.pages[0])) == 10);
		assertEquals(null, tip(offline.pages[0]));
	}

	@Test
	public void theSettingsSetTheBodysTextSizeAndTheNoPictureMode() throws Exception {
		// The showset extra is what makes the settings button visible, as asserted next.
		LoginAct login = Robolectric.buildActivity(LoginAct.class, new Intent(app, LoginAct.class).putExtra("showset", true))
				.setup().get();
		View button = login.findViewById(R.id.login_btn_set);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("设置", ((TextView) button).getText().toString());
		button.performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals("com.solrano.sjgs.setupact", intent.getAction());
		// Resolving the action through the package manager checks that it leads to SetUpAct.
		ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(SetUpAct.class.getName(), found.activityInfo.name);
		SetUpAct set = Robolectric.buildActivity(SetUpAct.class, intent).setup().get();

		// Nothing stored: SetUp's size (中, 16) and pictures shown.
		assertTrue(((RadioButton) set.findViewById(R.id.sjgs_setup_font_middle)).isChecked());
		CheckBox noImg = (CheckBox) set.findViewById(R.id.sjgs_setup_no_img);
		assertFalse(noImg.isChecked());
		DetailAct before = detail("如何获取root权限");
		List<TextView> texts = all(before.findViewById(R.id.detail_content), TextView.class, new ArrayList<>());
		// sp(16) turns 16sp into pixels for the current display; a 0.01 tolerance covers float
		// rounding.
		assertEquals(sp(16), texts.get(0).getTextSize(), 0.01f);
		// Pictures show by default, and this topic has two picture views.
		assertEquals(2, pictures(before).size());

		// 大 and no pictures: the topic's text at 20sp in one text view, no picture views.
		((RadioButton) set.findViewById(R.id.sjgs_setup_font_large)).performClick();
		noImg.performClick();
		// A fresh SetUpAct reading the choices back shows they were stored, not just held by the
		// first screen.
		SetUpAct again = Robolectric.buildActivity(SetUpAct.class, intent).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.sjgs_setup_font_large)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.sjgs_setup_no_img)).isChecked());
		DetailAct after = detail("如何获取root权限");
		assertEquals(0, pictures(after).size());
		texts = all(after.findViewById(R.id.detail_content), TextView.class, new ArrayList<>());
		String body = texts.get(0).getText().toString();
		// With pictures off, the whole body sits in the first text view, so its start, middle
		// parts and end are all checked there.
		assertTrue(body, body.startsWith("获取root之前先备份数据") && body.contains("解锁界面：") && body.contains("成功后：")
				&& body.contains("祝顺利"));
		assertEquals(sp(20), texts.get(0).getTextSize(), 0.01f);
	}

	private float sp(int size) {
		// Pixels equal size times the display's scaled density, e.g. at 1.5 a size of 16 gives 24.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
	}

	private static List<MyImageView> pictures(Activity act) {
		List<MyImageView> pictures = new ArrayList<>();
		// Only MyImageView children with the id_mygif id count as pictures; other MyImageViews are
		// skipped.
		for (MyImageView image : all(act.findViewById(R.id.detail_content), MyImageView.class, new ArrayList<>())) {
			if (image.getId() == R.id.id_mygif) {
				pictures.add(image);
			}
		}
		return pictures;
	}
}
