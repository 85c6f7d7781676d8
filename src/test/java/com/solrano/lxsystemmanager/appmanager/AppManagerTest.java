/*
 * Tests the app manager: its tabbed ViewPager and per-tab popup menus, the app list with states
 * and sizes, uninstalling, exporting, the dalvik cache page that needs root, the backup box and
 * root tutorials. setUp adds two packages to Robolectric's package manager, a removable app with a
 * real APK file of 3 MiB code size and a system app. It also swaps ProcessRunner for one running
 * "false" so root commands fail. tearDown puts back an "su" runner after every test.
 */
package com.solrano.lxsystemmanager.appmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrano.lxsystemmanager.HelpAct;
import com.solrano.lxsystemmanager.util.ApkUtil;
import com.solrano.lxsystemmanager.util.DalvikCacheUtil;
import com.solrano.lxsystemmanager.util.ProcessRunner;
import com.solrano.romload.information.lxtc.view.ArticleListAct;
import com.solrano.sjgsparts.Id;
import com.solrano.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private File notesApk;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		notesApk = File.createTempFile("notes", ".apk");
		// Export later compares these exact bytes with the copy.
		Files.write(notesApk.toPath(), new byte[] { 'P', 'K', 3, 4, 9 });
		install("com.example.notes", "便签", "2.1", 0, notesApk.getPath(), 3 * 1024 * 1024);
		// FLAG_SYSTEM makes this app the one that cannot be uninstalled.
		install("com.example.settings", "设置", "15", ApplicationInfo.FLAG_SYSTEM, "/system/app/settings.apk", 1024);
		// No root unless a test says so.
		ProcessRunner.setRunner(new ProcessRunner("false"));
	}

	@After
	public void tearDown() {
		ProcessRunner.setRunner(new ProcessRunner("su"));
	}

	private void install(String pkg, String label, String version, int flags, String sourceDir, long codeSize) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = version;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		// FLAG_INSTALLED is added to every package so each counts as installed.
		pi.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		pi.applicationInfo.sourceDir = sourceDir;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = codeSize;
		// The PackageStats are registered together with the package, so the size shown comes from
		// codeSize.
		shadowOf(app.getPackageManager()).addPackage(pi, stats);
	}

	/**
	 * Unlike LoginActTest.waitFor, this uses a 10-second wall-clock deadline and advances the main
	 * looper by 100 ms per round, so delayed posts also run. On timeout it fails with "timed out".
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	private AppManagerActivity open() {
		return Robolectric.buildActivity(AppManagerActivity.class).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens the current tab's menu and taps one of its buttons. */
	private static void menu(AppManagerActivity act, int button) {
		act.findViewById(Id.include_head_nomal_right_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
	}

	/**
	 * Returns null when the package is not in the fragment's list.
	 */
	private static AppInfo app(AppListFragment list, String pkg) {
		for (AppInfo info : list.apps) {
			if (pkg.equals(info.packageName)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * With an AppListAdapter the row index comes from the item's position in getItems(). With any
	 * other adapter it falls back to row 0.
	 */
	private static View row(ListView list, AppInfo info) {
		return list.getAdapter().getView(list.getAdapter() instanceof AppListAdapter
				? ((AppListAdapter) list.getAdapter()).getItems().indexOf(info) : 0, null, list);
	}

	@Test
	public void tabsPagesAndTheTabsMenu() throws Exception {
		AppManagerActivity act = open();
		assertEquals("应用管理", text(act.getWindow().getDecorView(), Id.include_head_nomal_title));
		ViewPager pager = (ViewPager) act.findViewById(Id.my_dynamic_viewpager);
		RadioGroup tabs = (RadioGroup) act.findViewById(Id.sys_app_radgroupbtn);
		tabs.check(Id.sys_app_radbtn_id_system);
		// Checking the system radio button moves the pager to page 2.
		assertEquals(2, pager.getCurrentItem());
		// The looper is idled so the page's fragment view exists before its text is read.
		ShadowLooper.idleMainLooper();
		assertEquals("系统垃圾", ((TextView) ((android.view.ViewGroup) act.tabFragment.getView()).getChildAt(0)).getText().toString());
		pager.setCurrentItem(1);
		// Paging back to page 1 checks the cache radio button and updates selectedTab in step with
		// it.
		assertEquals(Id.sys_app_radbtn_id_cache, tabs.getCheckedRadioButtonId());
		assertEquals(1, act.selectedTab);

		View menuButton = act.findViewById(Id.include_head_nomal_right_menu);
		menuButton.performClick();
		// The menu button is disabled while its popup is open and enabled again on dismiss, so the
		// menu cannot be opened twice.
		assertFalse(menuButton.isClickable());
		PopupWindow cacheMenu = shadowOf(app).getLatestPopupWindow();
		assertEquals(View.VISIBLE, cacheMenu.getContentView().findViewById(Id.sys_app_btn_onekey_clear).getVisibility());
		cacheMenu.dismiss();
		assertTrue(menuButton.isClickable());

		// Left on the dalvik page, a manager opened again shows page 0, and its menu is page 0's.
		pager.setCurrentItem(3);
		act.finish();
		// A new manager starts on page 0 no matter where the last one was left.
		AppManagerActivity again = open();
		assertEquals(0, ((ViewPager) again.findViewById(Id.my_dynamic_viewpager)).getCurrentItem());
		again.findViewById(Id.include_head_nomal_right_menu).performClick();
		assertEquals(View.VISIBLE, shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(Id.sys_app_btn_onekey_uninstall).getVisibility());
	}

	@Test
	public void theAppListShowsEachAppItsStateAndSize() throws Exception {
		AppManagerActivity act = open();
		AppListFragment list = act.appListFragment;
		// The count includes every package the package manager reports, not only the two added in
		// setUp.
		int count = app.getPackageManager().getInstalledPackages(0).size();
		// Sizes are filled in after the list loads, so the test waits for both the full count and
		// the notes app's sizeText.
		waitFor(() -> list.apps.size() == count && app(list, "com.example.notes").sizeText != null);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("共" + count + "个应用", list.headText.getText().toString());
		ListView listView = (ListView) list.getView().findViewById(Id.app_listview);
		View notes = row(listView, app(list, "com.example.notes"));
		assertEquals("便签", text(notes, Id.name));
		// A non-breaking space separates the uninstall state from the version. The system app
		// shows "不可卸载" instead of "可以卸载".
		assertEquals("可以卸载\u00a0版本 2.1", text(notes, Id.version));
		// The code size 3 × 1024 × 1024 = 3,145,728 bytes is shown as 3.15 MB, which is 3,145,728
		// / 1,000,000 rounded to two decimals.
		assertEquals("  大小  3.15 MB", text(notes, Id.size));
		assertEquals("不可卸载\u00a0版本 15", text(row(listView, app(list, "com.example.settings")), Id.version));
	}

	@Test
	public void uninstallMenuRefreshesUninstallsExportsAndOpens() throws Exception {
		AppManagerActivity act = open();
		AppListFragment list = act.appListFragment;
		int count = app.getPackageManager().getInstalledPackages(0).size();
		waitFor(() -> list.apps.size() == count);
		ListView listView = (ListView) list.getView().findViewById(Id.app_listview);

		// A row's button: a system app is refused, another is uninstalled.
		row(listView, app(list, "com.example.settings")).findViewById(Id.delet).performClick();
		// The system app's delete button shows a refusal toast and starts nothing.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("不可卸载"));
		row(listView, app(list, "com.example.notes")).findViewById(Id.delet).performClick();
		Intent delete = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		// The removable app's delete button starts ACTION_DELETE for a package: URI.
		assertEquals("package:com.example.notes", delete.getDataString());

		// One-key uninstall: check mode, then the checked apps.
		menu(act, Id.sys_app_btn_onekey_uninstall);
		// The one-key uninstall menu item switches the adapter into check mode, which shows each
		// row's checkbox.
		assertTrue(list.adapter.isCheckMode());
		CheckBox check = (CheckBox) row(listView, app(list, "com.example.notes")).findViewById(Id.chb_delete);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.setChecked(true);
		list.getView().findViewById(Id.sys_app_onekeyuninstall).performClick();
		assertEquals("package:com.example.notes", shadowOf(act).getNextStartedActivity().getDataString());

		// Export copies the checked app's APK into the backup box.
		menu(act, Id.sys_app_btn_export_apk);
		// The notes app is still checked from the step above, so export copies its APK into the
		// backup folder as "<package>.apk".
		assertArrayEquals(Files.readAllBytes(notesApk.toPath()),
				Files.readAllBytes(new File(ApkUtil.getBackupDir(), "com.example.notes.apk").toPath()));

		// After the uninstall the list reloads without it.
		shadowOf(app.getPackageManager()).removePackage("com.example.notes");
		menu(act, Id.sys_app_btn_refresh_list);
		waitFor(() -> list.apps.size() == count - 1);
		assertNull(app(list, "com.example.notes"));

		menu(act, Id.sys_app_btn_backup_box);
		Intent box = shadowOf(act).getNextStartedActivity();
		assertEquals(RecycleBinActivity.class.getName(), box.getComponent().getClassName());
		// The backup box opens with backupType 1, and help opens with type 0, whose text starts
		// with the page title.
		assertEquals(1, box.getIntExtra("backupType", 0));
		menu(act, Id.sys_app_btn_help_explain);
		Intent help = shadowOf(act).getNextStartedActivity();
		assertEquals(HelpAct.class.getName(), help.getComponent().getClassName());
		assertEquals(0, help.getIntExtra("type", -1));
		HelpAct helpAct = Robolectric.buildActivity(HelpAct.class, help).setup().get();
		assertTrue(text(helpAct.getWindow().getDecorView(), Id.help_text).startsWith("应用管理"));
	}

	@Test
	public void dalvikCacheNeedsRootThenListsAndClears() throws Exception {
		AppManagerActivity act = open();
		ViewPager pager = (ViewPager) act.findViewById(Id.my_dynamic_viewpager);
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		// Without root, the dalvik page shows its need-root header and lists nothing.
		assertEquals("需要root权限", act.cacheFragment.headText.getText().toString());
		assertTrue(act.cacheFragment.apps.isEmpty());

		// With root (a runner standing in for su) and a folder standing in for /data/dalvik-cache.
		File cache = Files.createTempDirectory("dalvik-cache").toFile();
		// Two cache files of 100 and 2048 bytes. The clear step later removes only the game one.
		Files.write(new File(cache, "app@notes.apk@classes.dex").toPath(), new byte[100]);
		Files.write(new File(cache, "app@game.apk@classes.dex").toPath(), new byte[2048]);
		// Pointing the cache folder to the temp directory and running commands with sh lets the
		// root-only listing succeed.
		DalvikCacheUtil.setCacheDir(cache.getPath());
		ProcessRunner.setRunner(new ProcessRunner("sh"));
		menu(act, Id.sys_app_btn_refresh_list);
		CacheFragment fragment = act.cacheFragment;
		waitFor(() -> fragment.apps.size() == 2);
		assertEquals("共2个dalvik缓存", fragment.headText.getText().toString());

		menu(act, Id.sys_app_btn_onekey_clear);
		assertTrue(fragment.adapter.isCheckMode());
		View oneKey = fragment.getView().findViewById(Id.sys_app_onekeyuninstall);
		assertEquals(View.VISIBLE, oneKey.getVisibility());
		for (AppInfo item : fragment.apps) {
			// Only the entry whose name contains "game" is checked.
			item.checked = item.name.contains("game");
		}
		oneKey.performClick();
		// Clearing reports one entry, deletes only the checked file from disk and removes it from
		// the list.
		assertEquals("共清除1个dalvik缓存", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(cache, "app@game.apk@classes.dex").exists());
		assertTrue(new File(cache, "app@notes.apk@classes.dex").exists());
		assertEquals(1, fragment.apps.size());
	}

	@Test
	public void backupBoxRestoresAnApkOrIsEmpty() throws Exception {
		File backup = new File(ApkUtil.getBackupDir());
		Intent intent = new Intent(app, RecycleBinActivity.class).putExtra("backupType", 1);
		RecycleBinActivity empty = Robolectric.buildActivity(RecycleBinActivity.class, intent).setup().get();
		assertEquals("备份箱", text(empty.getWindow().getDecorView(), Id.include_head_nomal_title));
		// An empty backup box sets no adapter at all rather than an empty one.
		assertNull(((ListView) empty.findViewById(Id.recycle_list_view)).getAdapter());

		backup.mkdirs();
		File apk = new File(backup, "notes.apk");
		Files.write(apk.toPath(), new byte[] { 1, 2 });
		// broken.apk gets no archive info, so only notes.apk becomes a row, giving a count of 1.
		Files.write(new File(backup, "broken.apk").toPath(), new byte[] { 3 });
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.notes";
		pi.versionName = "2.1";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.nonLocalizedLabel = "便签";
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), pi);
		RecycleBinActivity act = Robolectric.buildActivity(RecycleBinActivity.class, intent).setup().get();
		ListView list = (ListView) act.findViewById(Id.recycle_list_view);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("便签", text(row, Id.name));
		row.findViewById(Id.delet).performClick();
		// The restore popup names the app's label, and cancelling only hides the popup.
		assertEquals("确定还原便签?", text(act.restorePopup.getContentView(), Id.sys_app_dialog_content_1_id));
		act.restorePopup.getContentView().findViewById(Id.preserve_ring_cancel_text_id).performClick();
		assertFalse(act.restorePopup.isShowing());
		row.findViewById(Id.delet).performClick();
		act.restorePopup.getContentView().findViewById(Id.preserve_ring_confirm_text_id).performClick();
		// Confirming starts ACTION_VIEW on the APK's path with the package-archive MIME type.
		Intent install = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void rootTutorialsOpenTheModelsArticles() throws Exception {
		StubServer.start();
		// The saved CURRENT_PID preference is what reaches the articles screen as its "pid" extra.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("CURRENT_PID", 1).commit();
		AppManagerActivity act = open();
		((ViewPager) act.findViewById(Id.my_dynamic_viewpager)).setCurrentItem(2);
		menu(act, Id.sys_app_btn_root_tutorials);
		Intent articles = shadowOf(act).getNextStartedActivity();
		assertEquals(ArticleListAct.class.getName(), articles.getComponent().getClassName());
		assertEquals(1, articles.getIntExtra("pid", 0));
		ArticleListAct list = Robolectric.buildActivity(ArticleListAct.class, articles).setup().get();
		ListView listView = (ListView) list.findViewById(com.example.romload.R.id.lexunrom_articlelist_list);
		// The article list loads from the StubServer, so the test waits until its adapter has at
		// least one row.
		waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
	}
}
