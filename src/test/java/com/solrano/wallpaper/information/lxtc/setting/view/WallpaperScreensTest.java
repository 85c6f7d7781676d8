/*
 * Robolectric tests for the wallpaper screens against StubServer: the tabbed picture grids, a
 * class's pictures, the large picture view with download and set, the downloaded-picture view, and
 * the error view. Each grid is reached through the current activity's pagerAdapter by tab index.
 * waitFor pumps the main looper for up to 500 tries and fails with the latest toast text.
 * Downloads run through a DownBitmapService built from the intent the screen started, and the
 * wallpaper set is read back from HostWallpaperManager.wallpaper.
 */
package com.solrano.wallpaper.information.lxtc.setting.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.solrano.daquan.information.framework.util.FileUtils;
import host.HostWallpaperManager;
import com.solrano.stubserver.StubServer;
import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.bean.PicClassBean;
import com.solrano.wallpaper.information.lxtc.setting.bean.PicListBean;
import com.solrano.wallpaper.information.lxtc.setting.service.DownBitmapService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {
	/**
	 * The screen under test, read by grid; tests that open a second screen assign it again, so
	 * later grid calls look at the new screen.
	 */
	private MBaseActivity act;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 500 tries with a 20 ms sleep each, about ten seconds plus looper time.
		for (int i = 0; i < 500 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// The condition is checked once more after the loop, so a timeout fails with the latest
		// toast's text, or "null" if no toast was shown.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), done.call());
	}

	private GridView grid(int tab) {
		// getCurrentItemView gives the page of the given tab; the grid is looked up inside it.
		return (GridView) ((View) act.pagerAdapter.getCurrentItemView(tab)).findViewById(R.id.gridtv);
	}

	private void waitForCount(final int tab, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The null check lets waits run before a tab's adapter exists.
				return grid(tab).getAdapter() != null && grid(tab).getAdapter().getCount() == count;
			}
		});
	}

	private String prevurl(int tab, int position) {
		// Items are PicListBean; their preview URL is what the tests compare.
		return ((PicListBean) grid(tab).getAdapter().getItem(position)).prevurl;
	}

	/** Taps the bar's button: 0 to 3 the tabs, 4 landscape, 5 portrait. */
	private void tap(int button) {
		((ViewGroup) act.findViewById(R.id.lexunwallpaper_tabs)).getChildAt(button).performClick();
	}

	private MBaseActivity openWallpaperScreen() throws Exception {
		act = Robolectric.buildActivity(MBaseActivity.class).setup().get();
		// Opening counts as done once tab 0 holds 12 items.
		waitForCount(0, 12);
		return act;
	}

	@Test
	public void tabsShowBothOrdersPageAtTheBottomTheClassesAndSwitchShape() throws Exception {
		openWallpaperScreen();
		assertTrue(prevurl(0, 0).endsWith("/14_2.png"));
		assertEquals(3, grid(0).getNumColumns());
		tap(1);
		waitForCount(1, 12);
		// Tab 1 holds the same count in a different order, with another first preview.
		assertTrue(prevurl(1, 0).endsWith("/8_2.png"));
		// setSelection sends no scroll state, so the grid's scroll listener is taken from the
		// shadow and told the scroll went idle after the last of 12 items is selected.
		AbsListView.OnScrollListener scroll = Shadows.shadowOf(grid(1)).getOnScrollListener();
		grid(1).setSelection(11);
		ShadowLooper.idleMainLooper();
		scroll.onScrollStateChanged(grid(1), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 12 plus a second page of 2 gives 14.
		waitForCount(1, 14);
		tap(3);
		waitForCount(3, 3);
		tap(0);
		tap(4);
		// After tap(4), tab 0 reloads to 12 items with _1 previews in two columns instead of
		// three.
		waitForCount(0, 12);
		assertEquals(2, grid(0).getNumColumns());
		assertTrue(prevurl(0, 0).endsWith("/14_1.png"));
	}

	@Test
	public void switchingShapeWhileTabsLoadShowsOnlyTheNewShape() throws Exception {
		// The reads are held until the shape has been switched.
		final java.util.List<Runnable> held = new java.util.ArrayList<Runnable>();
		// Every AsyncTask started while the screen opens and its tabs switch is queued instead of
		// run, so none finishes before tap(4).
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			public void execute(Runnable r) {
				held.add(r);
			}
		});
		try {
			act = Robolectric.buildActivity(MBaseActivity.class).setup().get();
			tap(3);
			tap(0);
			tap(4);
		} finally {
			// Reset in finally so later tests run tasks normally even if building the screen
			// throws.
			org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// Each held read runs on its own thread; join makes them finish one by one in start order,
		// and their results post to the main looper.
		for (Runnable r : held) {
			Thread t = new Thread(r);
			t.start();
			t.join();
		}
		ShadowLooper.idleMainLooper();
		// After idling, tab 0 holds 12 items with _1 previews, so reads started before the switch
		// do not leave their results in the grid.
		assertEquals(12, grid(0).getAdapter().getCount());
		assertTrue(prevurl(0, 0).endsWith("/14_1.png"));
	}

	@Test
	public void aClassTappedOpensItsPictures() throws Exception {
		openWallpaperScreen();
		tap(3);
		waitForCount(3, 3);
		// A freshly built row's class-name view is clicked; the started intent is read from the
		// activity's shadow.
		grid(3).getAdapter().getView(0, null, grid(3)).findViewById(R.id.fenlei_class_name).performClick();
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(WallpaperClassAct.class.getName(), next.getComponent().getClassName());
		act = Robolectric.buildActivity(WallpaperClassAct.class, next).setup().get();
		// The class screen's first tab holds 5 pictures.
		waitForCount(0, 5);
		assertEquals("风景", act.getTitle().toString());
	}

	@Test
	public void aPictureTappedShowsLargeDownloadsAndSetsTheWallpaper() throws Exception {
		openWallpaperScreen();
		final String url = prevurl(0, 0);
		grid(0).getAdapter().getView(0, null, grid(0)).performClick();
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		final WallpaperLookAct look = Robolectric.buildActivity(WallpaperLookAct.class, next).setup().get();
		// Waits until the large picture has been loaded into the image view.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) look.findViewById(R.id.lexunwallpaper_look_image)).getDrawable() != null;
			}
		});
		look.findViewById(R.id.lexunwallpaper_look_download).performClick();
		Intent download = Shadows.shadowOf(look).getNextStartedService();
		// The started service does not run by itself here, so it is built from that intent and
		// given start id 1.
		Robolectric.buildService(DownBitmapService.class, download).create().startCommand(0, 1);
		// FileUtils derives the saved file's path from the URL and wallpaper type 2, the same path
		// the service writes to.
		final File saved = new File(FileUtils.getDownImagePath(url, 2));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the file exists and isLoading reports null for its path.
				return saved.exists() && DownBitmapService.isLoading(saved.getPath()) == null;
			}
		});
		waitForToast(look.getString(R.string.lexunwallpaper_download_ok));
		look.findViewById(R.id.lexunwallpaper_look_set).performClick();
		waitForToast(look.getString(R.string.lexunwallpaper_set_ok));
		// The wallpaper set must be byte for byte the downloaded file.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), HostWallpaperManager.wallpaper);
	}

	@Test
	public void aPictureTheServerLacksIsNotSavedAsWallpaper() throws Exception {
		String url = "http://pic.picserver.example/wallpaper/99_2.png";
		Intent intent = new Intent().putExtra("url", url).putExtra("wallpapertype", 2);
		DownBitmapService service = Robolectric.buildService(DownBitmapService.class, intent).create().get();
		// onStartCommand is called directly on the created service with the URL the server lacks.
		service.onStartCommand(intent, 0, 1);
		waitForToast(service.getString(R.string.lexunwallpaper_download_fail));
		// After the failure toast, nothing is left at the download path.
		assertFalse(new File(FileUtils.getDownImagePath(url, 2)).exists());
	}

	@Test
	public void aDownloadedPictureTappedIsSetAsWallpaper() throws Exception {
		File saved = new File(FileUtils.getDownImagePath("http://pic.picserver.example/wallpaper/3_2.png", 2));
		// Writes a 48×80 PNG at the download path before the screen opens, so tab 2 lists it as
		// its one item.
		try (FileOutputStream out = new FileOutputStream(saved)) {
			Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		openWallpaperScreen();
		tap(2);
		waitForCount(2, 1);
		grid(2).getAdapter().getView(0, null, grid(2)).performClick();
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		WallpaperLocalLookAct local = Robolectric.buildActivity(WallpaperLocalLookAct.class, next).setup().get();
		local.findViewById(R.id.lexunwallpaper_look_set).performClick();
		waitForToast(local.getString(R.string.lexunwallpaper_set_ok));
		assertArrayEquals(Files.readAllBytes(saved.toPath()), HostWallpaperManager.wallpaper);
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void anUnreachableServerOrAnErrorAnswerShowsTheErrorViewAndTheTabStaysUsable() throws Exception {
		int closed;
		// Binding port 0 picks a free port; closing the socket leaves nothing listening there.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// http.proxyPort is pointed at that closed port before the screen loads, and the tab is
		// expected to show its error view.
		System.setProperty("http.proxyPort", String.valueOf(closed));
		act = Robolectric.buildActivity(MBaseActivity.class).setup().get();
		final View error = ((View) act.pagerAdapter.getCurrentItemView(0)).findViewById(R.id.lexunwallpaper_empty_total_layout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE;
			}
		});
		// The loading view is hidden once the error shows.
		assertEquals(View.GONE, act.findViewById(R.id.lexunwallpaper_loading).getVisibility());
		StubServer.start();
		// StubServer.start() runs again first; tapping the error view then reads again, expected
		// to fill 12 items and hide the error.
		error.performClick();
		waitForCount(0, 12);
		assertEquals(View.GONE, error.getVisibility());

		// An error answer: the server knows no class 9.
		PicClassBean unknown = new PicClassBean();
		unknown.classid = "9";
		unknown.classname = "?";
		// The class is passed as the class extra; the server answers with an error for class 9.
		act = Robolectric.buildActivity(WallpaperClassAct.class, new Intent().putExtra("class", unknown)).setup().get();
		final View answerError = ((View) act.pagerAdapter.getCurrentItemView(0)).findViewById(R.id.lexunwallpaper_empty_total_layout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answerError.getVisibility() == View.VISIBLE;
			}
		});
		// After an error answer, the loading view is hidden too.
		assertEquals(View.GONE, act.findViewById(R.id.lexunwallpaper_loading).getVisibility());
	}
}
