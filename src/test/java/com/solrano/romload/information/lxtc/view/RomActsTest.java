/*
 * Drives the ROM screens against StubServer: the ROM list with its filter tabs and paging,
 * downloads into the download manager, the tools list, search, the more popup, and failures with
 * no network. Each wait goes through waitFor, which idles the main looper and sleeps so background
 * reads and the stub server can answer. Paging is started by scrollToBottom, which calls the
 * list's own scroll listener as if scrolling had stopped on the last row. Before each test the
 * stub is started, external storage is mounted and the image cache singleton is dropped.
 */
package com.solrano.romload.information.lxtc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.romload.R;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.lexundownmanager.DownloadListAct;
import com.solrano.lexundownmanager.utils.DownConfig;
import com.solrano.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Rows are read through the adapter's getView with no view to reuse, so each check builds a fresh
 * row from the adapter's current data rather than reading one on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RomActsTest {
	/**
	 * Used for string resources and for the connectivity service the no-network cases switch off.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		// The phone's storage is mounted: the pictures are kept there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each test starts as a new process, with no pictures in memory.
		Field cache = ImageLruCache.class.getDeclaredField("instance");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	@Test
	public void romListShowsRowsFiltersAndPages() throws Exception {
		final RomListAct act = romList(1);
		final ListView list = (ListView) act.findViewById(R.id.lexunrom_romlist_list);
		// Waits until every row on screen has its picture set, not merely until the list has rows.
		picturesShown(list, R.id.lexunrom_search_result_img_id);
		View row = list.getAdapter().getView(0, null, list);
		// The newest ROM of pid 1 is the twelfth: 1 MB, Android 4.1, 3/12/2014, 49 downloads, score 3.
		assertEquals("1MB", text(row, R.id.lexunrom_search_result_daxiao_num_id));
		assertEquals("Android 4.1", text(row, R.id.lexunrom_search_result_banben_num_id));
		assertEquals("2014-3-12", text(row, R.id.lexunrom_search_result_riqi_num_id));
		assertEquals("49次", text(row, R.id.lexunrom_search_result_xiazai_num_id));
		assertEquals("6", text(row, R.id.lexunrom_search_result_xiazai_defen01_id));

		// Scrolling to the last row asks for the next page; the count must grow from the first
		// page to 12.
		scrollToBottom(list);
		waitFor(() -> list.getAdapter().getCount() == 12);

		// The class tab opens the shared tab list with three choices; picking position 1 filters
		// the rows to 6 and must hide the tab list again.
		act.findViewById(R.id.lexunrom_romlist_tab_class).performClick();
		ListView tabs = (ListView) act.findViewById(R.id.lexunrom_romlist_tab_list);
		assertEquals(3, tabs.getAdapter().getCount());
		tabs.performItemClick(null, 1, 1);
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals(View.GONE, tabs.getVisibility());
		// Most downloaded first: ROM 8, 101 downloads.
		act.findViewById(R.id.lexunrom_romlist_tab_sort).performClick();
		// Position 1 of the sort tab is the second choice, so the first row must change to the
		// 101-download ROM.
		tabs.performItemClick(null, 1, 1);
		waitFor(() -> "101次".equals(text(list.getAdapter().getView(0, null, list), R.id.lexunrom_search_result_xiazai_num_id)));
		// Android 4.1: ROMs 6 and 12; of those, from bbs.example: ROM 12.
		act.findViewById(R.id.lexunrom_romlist_tab_system).performClick();
		tabs.performItemClick(null, 1, 1);
		waitFor(() -> list.getAdapter().getCount() == 2);
		act.findViewById(R.id.lexunrom_romlist_tab_from).performClick();
		// Position 2 of the source tab narrows the two Android 4.1 rows to one.
		tabs.performItemClick(null, 2, 2);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void downloadButtonFetchesTheRomOrAsksToDownloadAgain() throws Exception {
		RomListAct act = romList(2);
		ListView list = (ListView) act.findViewById(R.id.lexunrom_romlist_list);
		View row = list.getAdapter().getView(0, null, list);
		// The first press on a ROM not yet downloaded adds a task and says so in a toast.
		row.findViewById(R.id.lexunrom_btn_downland_id).performClick();
		assertEquals(app.getString(R.string.download_addtask_success), ShadowToast.getTextOfLatestToast());
		// DownConfig's static adapters and lists hold the download manager's state; one entry in
		// the finished adapter means the file has been fetched in full.
		waitFor(() -> DownConfig.dloadedadapter.getCount() == 1);
		File file = new File(DownConfig.listDownloaded.get(0).filePath);
		// The file on disk has exactly the number of bytes the stub serves for this ROM.
		assertEquals(1024 * 1024 + 15000, file.length());

		// The download manager screen reads the same static state, so its finished list names the
		// file just fetched.
		DownloadListAct manager = Robolectric.setupActivity(DownloadListAct.class);
		ListView loaded = (ListView) manager.findViewById(R.id.lexundown_loaded_list);
		assertEquals(file.getName(), text(loaded.getAdapter().getView(0, null, loaded), R.id.lexundown_item_name));

		// Clears earlier toasts so the count below counts only what the second press shows.
		ShadowToast.reset();
		row.findViewById(R.id.lexunrom_btn_downland_id).performClick();
		// A second press on a ROM already downloaded shows no toast but an alert asking whether to
		// download it again.
		assertEquals(0, ShadowToast.shownToastCount());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.download_down_again), Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posts; a new task is added, and at the end
		// nothing is downloading and there is still exactly one finished entry.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.download_addtask_success), ShadowToast.getTextOfLatestToast());
		waitFor(() -> DownConfig.dloadingadapter.getCount() == 0 && DownConfig.dloadedadapter.getCount() == 1);
	}

	@Test
	public void toolsListDownloadsATool() throws Exception {
		RomToolsAct act = Robolectric.setupActivity(RomToolsAct.class);
		final ListView list = (ListView) act.findViewById(R.id.lexunrom_romtools_list);
		// The tools list shows 3 tools; row 1 is the root tool, fetched with its own download
		// button.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("ROOT工具", text(row, R.id.lexunrom_search_result_title_text1_id));
		row.findViewById(R.id.lexunrom_sjjl_btn_xiazai_id).performClick();
		waitFor(() -> DownConfig.dloadedadapter.getCount() == 1);
		assertEquals(2 * 1024 * 1024 + 2000, new File(DownConfig.listDownloaded.get(0).filePath).length());
	}

	@Test
	public void searchFindsMatchingRomsOrSaysNone() throws Exception {
		RomSearchAct act = Robolectric.buildActivity(RomSearchAct.class, new Intent().putExtra("pid", 1)).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.lexunrom_romsearch_list);
		// The lower-case key finds rows whose titles begin with Flyme.
		search(act, "flyme");
		waitFor(() -> list.getAdapter().getCount() == 3);
		picturesShown(list, R.id.lexunrom_search_result_img_id);
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.lexunrom_search_result_title_text1_id).startsWith("Flyme"));
		search(act, "nokia");
		// A key with no match leaves zero rows and must make the empty view visible.
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, act.findViewById(R.id.lexunrom_romsearch_empty).getVisibility());
	}

	@Test
	public void popupOpensArticlesOrTools() throws Exception {
		RomListAct act = romList(1);
		act.findViewById(R.id.lexunrom_romlist_more).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lexunrom_to_rom_course).performClick();
		// getNextStartedActivity hands back each start once, so the second check below sees only
		// the start made by the tool entry.
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(ArticleListAct.class.getName(), next.getComponent().getClassName());
		// The article list is opened for the same pid as the ROM list.
		assertEquals(1, next.getIntExtra("pid", 0));
		act.findViewById(R.id.lexunrom_romlist_more).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lexunrom_to_rom_tool).performClick();
		assertEquals(RomToolsAct.class.getName(), Shadows.shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void errorsShowTheMessageAndTheListStaysUsable() throws Exception {
		RomSearchAct search = Robolectric.setupActivity(RomSearchAct.class);
		search(search, "");
		// An empty key is refused with a toast asking for a keyword.
		waitFor(() -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back; setting it to null makes the app see
		// no connection.
		NetworkInfo network = cm.getActiveNetworkInfo();
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		// A failed first page is read again by a filter tab.
		final RomListAct act = Robolectric.buildActivity(RomListAct.class, new Intent().putExtra("pid", 1)).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.lexunrom_romlist_list);
		// With no connection the first page fails and only the no-internet toast is shown.
		waitFor(() -> app.getString(R.string.comm_no_internet).equals(ShadowToast.getTextOfLatestToast()));
		Shadows.shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back, a tab press reads the first page again: 10 rows.
		act.findViewById(R.id.lexunrom_romlist_tab_class).performClick();
		waitFor(() -> list.getAdapter().getCount() == 10);
		ShadowToast.reset();
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		// Now the next page fails; the 10 rows must stay, and the same scroll with the network
		// back must then bring the count to 12.
		scrollToBottom(list);
		waitFor(() -> app.getString(R.string.comm_no_internet).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, list.getAdapter().getCount());
		Shadows.shadowOf(cm).setActiveNetworkInfo(network);
		scrollToBottom(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	private RomListAct romList(int pid) throws Exception {
		// The pid extra picks the phone model whose ROMs are listed.
		RomListAct act = Robolectric.buildActivity(RomListAct.class, new Intent().putExtra("pid", pid)).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.lexunrom_romlist_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return act;
	}

	/** Every row on the screen shows a picture, once the pictures have come. */
	private static void picturesShown(final ListView list, final int image) throws Exception {
		// Each round moves the looper clock 20 ms so the screen draws; the check fails while any
		// child has no drawable, and also while there are no children at all.
		waitFor(() -> {
			// The screen draws its frames, as on a phone.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((ImageView) list.getChildAt(i).findViewById(image)).getDrawable() == null) {
					return false;
				}
			}
			return list.getChildCount() > 0;
		});
	}

	private static void search(RomSearchAct act, String key) {
		((TextView) act.findViewById(R.id.lexunrom_romsearch_key)).setText(key);
		// The key is set first, then the search button is pressed; an empty key is passed as it
		// stands.
		act.findViewById(R.id.lexunrom_romsearch_btn).performClick();
	}

	/** Shows the last row and tells the list's scroll listener that scrolling stopped there. */
	private static void scrollToBottom(ListView list) throws Exception {
		list.setSelection(list.getAdapter().getCount() - 1);
		// A very tall layout so the rows up to the selected last row are laid out as children
		// before the listener is called.
		list.layout(0, 0, 480, 200000);
		// AbsListView keeps its scroll listener in the private field mOnScrollListener, with no
		// public getter, so reflection reads it.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is wall-clock time; idling runs whatever the main looper has due, such as
		// results posted by background reads, and the 20 ms sleep gives those threads time to
		// finish.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
