/*
 * Checks the ROM detail screen and the article screens against StubServer: opening a detail from
 * the list and again after recreation, the screenshot gallery into the photo viewer, comment
 * paging, refresh and posting, refused comments, article search and detail, and error messages.
 * Helpers build a detail screen, open its comments tab, and act out an end-of-list scroll and a
 * pull-down drag. waitFor moves the main looper's clock in 20 ms steps so posted work and layouts
 * run. One test holds AsyncTask work and runs it out of order, so the model's article list answers
 * after the search.
 */
package com.solrano.romload.information.lxtc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.romload.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.stubserver.StubServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RomDetailTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper, its clock moving on so that layouts happen, until done. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds, each moving the looper clock 20 ms and sleeping 20 ms of real time,
		// so a wait gives up after about six seconds.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// The failure message is the latest toast text, so a wait that times out shows any error
		// the screen reported.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), done.getAsBoolean());
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static RomDetailAct detail(int romid) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RomDetailAct.class).putExtra("romid", romid);
		RomDetailAct act = Robolectric.buildActivity(RomDetailAct.class, intent).setup().get();
		// The gallery view is used as the sign that the ROM's data has arrived and the screen is
		// built.
		waitFor(() -> act.findViewById(R.id.lexunrom_rom_gallery) != null);
		return act;
	}

	/** The comments tab, once its first page shows. */
	private static ListView comments(RomDetailAct act) throws InterruptedException {
		act.findViewById(R.id.lexunrom_romdetail_tab_comment).performClick();
		// The pull-to-refresh view wraps a real ListView; rows and scrolling are driven on that
		// inner list.
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.lexunrom_romdetails_listview)).getRefreshableView();
		waitFor(() -> rows(list) > 0);
		return list;
	}

	private static int rows(ListView list) {
		// Footer views, such as a loading row, are part of getCount but not comments, so they are
		// taken off.
		return list.getCount() - list.getFooterViewsCount();
	}

	private static void scrollToEnd(ListView list) throws InterruptedException {
		list.setSelection(list.getCount() - 1);
		// Waits until layout has made the last position visible, then calls the listener set on
		// the list with IDLE, as if a fling had stopped there.
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pullDown(RomDetailAct act, ListView list) throws InterruptedException {
		// The drag only counts as a pull to refresh from the top, so the list is first brought to
		// position 0.
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		View view = act.findViewById(R.id.lexunrom_romdetails_listview);
		long t = SystemClock.uptimeMillis();
		// A drag from y 20 to y 400 over 200 ms, 380 pixels down, sent to the pull-to-refresh view
		// rather than the inner list.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	private static String commentText(ListView list, int row) {
		// getView with no view to reuse builds the row from the adapter's current data.
		View item = list.getAdapter().getView(row, null, list);
		return ((TextView) item.findViewById(R.id.lexunrom_romdetails_comment_item_text_comment_id)).getText().toString();
	}

	@Test
	public void romRowOpensItsDetailUnderTwoTabs() throws Exception {
		Intent intent = new Intent(context, RomListAct.class).putExtra("pid", 1);
		RomListAct list = Robolectric.buildActivity(RomListAct.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lexunrom_romlist_list);
		waitFor(() -> rows.getCount() > 0);
		// Tapping row 0 starts the detail screen; it is built from that very intent, so the extras
		// the list puts in are the ones used.
		rows.performItemClick(null, 0, 0);
		Intent next = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(RomDetailAct.class.getName(), next.getComponent().getClassName());
		ActivityController<RomDetailAct> screen = Robolectric.buildActivity(RomDetailAct.class, next).setup();
		RomDetailAct act = screen.get();
		waitFor(() -> act.findViewById(R.id.lexunrom_rom_gallery) != null);
		String shown = ((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.lexunrom_search_result_title_text1_id)).getText().toString();
		assertEquals(shown, ((TextView) act.findViewById(R.id.lexunrom_romdetail_title)).getText().toString());
		View detail = act.findViewById(R.id.lexunrom_rom_webview);
		View comment = act.findViewById(R.id.lexunrom_romdetails_listview);
		// The detail tab shows first with the comment list hidden, and the comments tab swaps
		// them.
		assertTrue(detail.isShown() && !comment.isShown());
		act.findViewById(R.id.lexunrom_romdetail_tab_comment).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(!detail.isShown() && comment.isShown());

		// Turned, the screen loads the ROM again under its two tabs.
		RomDetailAct turned = screen.recreate().get();
		waitFor(() -> turned.findViewById(R.id.lexunrom_rom_gallery) != null);
		assertEquals(shown, ((TextView) turned.findViewById(R.id.lexunrom_romdetail_title)).getText().toString());
		// After recreation the content view holds two children again.
		assertEquals(2, ((ViewGroup) turned.findViewById(R.id.lexunrom_romdetail_content)).getChildCount());
	}

	@Test
	public void tappedScreenshotOpensThePhotoViewer() throws Exception {
		RomDetailAct act = detail(3);
		WebView web = (WebView) act.findViewById(R.id.lexunrom_rom_webview);
		// The description reaches the web view as data passed to loadDataWithBaseURL, not as a
		// loaded URL.
		assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("精简系统应用"));
		android.widget.Gallery gallery = (android.widget.Gallery) act.findViewById(R.id.lexunrom_rom_gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		// Position 1 opens the viewer on the second of the three screenshots, so the one-based
		// index reads 2/3.
		gallery.performItemClick(null, 1, 1);
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoDetilActivity.class.getName(), next.getComponent().getClassName());
		PhotoDetilActivity photos = Robolectric.buildActivity(PhotoDetilActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) photos.findViewById(com.solrano.sjgs.R.id.lexungallery_pager);
		TextView index = (TextView) photos.findViewById(com.solrano.sjgs.R.id.lexungallery_index);
		assertEquals("2/3", index.getText().toString());
		// Waits until all three pager pages exist and each shows its picture.
		waitFor(() -> pager.getChildCount() == 3 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(1)).getDrawable() != null && ((ImageView) pager.getChildAt(2)).getDrawable() != null);
		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
	}

	@Test
	public void commentsPageRefreshAndASentCommentWithAFace() throws Exception {
		RomDetailAct act = detail(1);
		ListView list = comments(act);
		// Comments come 10 to a page: end-of-list scroll brings 20, and a pull-down refresh brings
		// back only the first page.
		assertEquals(10, rows(list));
		scrollToEnd(list);
		waitFor(() -> rows(list) == 20);
		pullDown(act, list);
		waitFor(() -> rows(list) == 10);

		((RatingBar) act.findViewById(R.id.lexunrom_ratingbar)).setRating(4);
		act.findViewById(R.id.lexunrom_romresource_face_id).performClick();
		GridView faces = (GridView) act.findViewById(R.id.lexunrom_romdetails_gridview);
		assertEquals(View.VISIBLE, faces.getVisibility());
		// Tapping face 0 puts its code BQ1001 into the field, ahead of the text typed after it.
		faces.performItemClick(null, 0, 0);
		EditText text = (EditText) act.findViewById(R.id.lexunrom_romdetails_et);
		text.append("刷完很流畅");
		assertEquals("BQ1001刷完很流畅", text.getText().toString());
		act.findViewById(R.id.lexunrom_romdetails_btn).performClick();
		waitForToast("评论成功");
		// The sent comment comes back at the top of the list, its face shown as U+FFFC, the object
		// replacement character that stands for a span such as an image, and the field is emptied.
		waitFor(() -> commentText(list, 0).endsWith("刷完很流畅"));
		assertEquals("\ufffc刷完很流畅", commentText(list, 0));
		assertEquals("", text.getText().toString());
	}

	@Test
	public void anUnratedOrEmptyCommentIsRefused() throws Exception {
		RomDetailAct act = detail(2);
		ListView list = comments(act);
		EditText text = (EditText) act.findViewById(R.id.lexunrom_romdetails_et);
		text.setText("没评分");
		act.findViewById(R.id.lexunrom_romdetails_btn).performClick();
		// With no rating the refusal toast is already there on the click, with no wait.
		assertEquals("亲,还没有评分哦!!!!!!", ShadowToast.getTextOfLatestToast());
		((RatingBar) act.findViewById(R.id.lexunrom_ratingbar)).setRating(3);
		text.setText("");
		act.findViewById(R.id.lexunrom_romdetails_btn).performClick();
		waitForToast("评论内容不能为空");
		// Neither refused comment is added; ROM 2 still has its 2 comments.
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void articlesOfAModelTheSearchAndAnArticle() throws Exception {
		Intent intent = new Intent(context, ArticleListAct.class).putExtra("pid", 1);
		ArticleListAct act = Robolectric.buildActivity(ArticleListAct.class, intent).setup().get();
		ListView list = (ListView) act.findViewById(R.id.lexunrom_articlelist_list);
		// Model 1 has 10 articles; the search for Recovery narrows them to 2.
		waitFor(() -> list.getCount() == 10);
		((EditText) act.findViewById(R.id.lexunrom_articlelist_key)).setText("Recovery");
		act.findViewById(R.id.lexunrom_articlelist_search).performClick();
		waitFor(() -> list.getCount() == 2);
		list.performItemClick(null, 1, 1);
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		// Row 1 opens the article detail with its article id in the ptid extra.
		assertEquals(508, next.getIntExtra("ptid", 0));
		ArticleDetailAct article = Robolectric.buildActivity(ArticleDetailAct.class, next).setup().get();
		TextView title = (TextView) article.findViewById(R.id.lexunrom_articledetail_title);
		waitFor(() -> "如何进入Recovery（8）".equals(title.getText().toString()));
	}

	@Test
	public void aSearchMadeWhileTheListLoadsShowsOnlyTheFoundArticles() throws Exception {
		// The reads are held; the model's list answers after the search.
		final java.util.List<Runnable> held = new java.util.ArrayList<Runnable>();
		// AsyncTask work is collected into held instead of being run, so the test can choose the
		// order of the answers.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
		ArticleListAct act;
		try {
			act = Robolectric.buildActivity(ArticleListAct.class, new Intent(context, ArticleListAct.class).putExtra("pid", 1)).setup().get();
			((EditText) act.findViewById(R.id.lexunrom_articlelist_key)).setText("Recovery");
			act.findViewById(R.id.lexunrom_articlelist_search).performClick();
		} finally {
			// The executor is put back even on failure, so later AsyncTask work runs normally.
			org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// The held work runs newest first, the search before the model's list, each on its own
		// thread joined before the main looper delivers its result; the list must still show only
		// the 2 found articles.
		for (int i = held.size() - 1; i >= 0; i--) {
			Thread t = new Thread(held.get(i));
			t.start();
			t.join();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, ((ListView) act.findViewById(R.id.lexunrom_articlelist_list)).getCount());
	}

	@Test
	public void anErrorAnswerOrNoNetworkShowsTheMessage() throws Exception {
		// An unknown ROM id is answered with an error, shown as a toast.
		Robolectric.buildActivity(RomDetailAct.class, new Intent(context, RomDetailAct.class).putExtra("romid", 99)).setup();
		waitForToast("该ROM不存在");
		// With the network switched off even a known ROM gives the no-internet toast.
		Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(RomDetailAct.class, new Intent(context, RomDetailAct.class).putExtra("romid", 1)).setup();
		waitForToast(context.getString(R.string.comm_no_internet));
	}

	@Test
	public void aCommentPageWithoutAnswerLeavesTheListUsable() throws Exception {
		RomDetailAct act = detail(1);
		ListView list = comments(act);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// The second page fails with no network; the first 10 rows must stay, and the same scroll
		// with the network back must then load 20.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		scrollToEnd(list);
		waitForToast(context.getString(R.string.tips_network_error));
		assertEquals(10, rows(list));
		Shadows.shadowOf(cm).setActiveNetworkInfo(network);
		ShadowToast.reset();
		scrollToEnd(list);
		waitFor(() -> rows(list) == 20);
	}
}
