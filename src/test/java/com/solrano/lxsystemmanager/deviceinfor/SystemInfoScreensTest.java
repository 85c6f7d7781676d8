/*
 * Checks the system-info screens against a simulated phone that setUp builds: storage stats,
 * memory info based on the host's /proc/meminfo, a sticky battery broadcast, and a temp folder put
 * into CpuInfo's static freqDir so tests can write cpufreq files. Each test builds
 * SystemInforActivity, DeviceInforActivity or SettingAct, clicks views by id, and reads text and
 * progress back through the text and progress helpers. Screens that update in the background are
 * awaited with waitFor, which runs the main looper until a condition holds or ten seconds pass.
 * open follows a click to the activity it started and builds that activity from the recorded
 * intent, so its extras arrive as on a device.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.common.util.PrefsUtil;
import com.solrano.lxsystemmanager.service.ToolService;
import com.solrano.lxsystemmanager.util.CpuInfo;
import com.solrano.lxsystemmanager.view.ChatView;
import com.solrano.lxsystemmanager.view.WaveSurfaceView;
import com.solrano.sjgsparts.Id;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoScreensTest {
	/**
	 * Shared by setup and assertions; the shadows of its system services hold the phone's state
	 * that the screens read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/** The host's MemTotal, kB. */
	private long memTotal;
	/** The phone's cpu0 cpufreq folder: empty unless a test writes a file. */
	private File freqDir;

	@Before
	public void setUp() throws Exception {
		// A phone: 4 GB storage with 1 GB free, a 2 GB SD card half full, a quarter of its memory
		// available, the battery at 40% and charging.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 262144, 262144);
		// The SD card must read as mounted for its stats to be shown; the last test switches it to
		// removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Half of 524288 blocks is available: 2 GB with 1 GB free, asserted as 50% and as
		// "总计:2.00GB,可用:1024.00MB".
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 262144, 262144);
		// MemTotal comes from the host, so the expected memory percentage uses the same total the
		// screens can read from this file.
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemTotal:")) {
				// A line such as "MemTotal:   8000000 kB" splits on runs of whitespace, which
				// leaves the number at index 1.
				memTotal = Long.parseLong(line.split("\\s+")[1]);
			}
		}
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// availMem is in bytes and MemTotal in kB, hence the 1024. With a quarter available, used
		// is (memTotal - memTotal/4)*100/memTotal; for 8000000 that gives 75.
		memory.availMem = memTotal * 1024 / 4;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// The broadcast is sticky, so a receiver registered later still gets it at once. Level 40
		// of scale 100 shows as 40%, and the charging status shows as "充电中".
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// A new folder for each test keeps cpufreq files written by one test out of the next.
		freqDir = Files.createTempDirectory("cpufreq").toFile();
		Field dir = CpuInfo.class.getDeclaredField("freqDir");
		dir.setAccessible(true);
		// The field is static, so the target is null; the path is given with a trailing slash.
		dir.set(null, freqDir.getPath() + "/");
	}

	private static String text(Activity act, int id) {
		// Fails with a cast error if the id is not a TextView, or a null pointer if the id is not
		// in the layout.
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static int progress(Activity act, int id) {
		return ((ProgressBar) act.findViewById(id)).getProgress();
	}

	/**
	 * Polls the condition. Each round runs pending main-looper tasks, then sleeps 20 ms so
	 * background threads can post. The timeout is checked before idling, so after ten seconds it
	 * fails with "timed out".
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private SystemInforActivity systemInfo() {
		// setup() runs the create-to-resume cycle; the idle runs whatever that cycle posted to the
		// main looper.
		SystemInforActivity act = Robolectric.buildActivity(SystemInforActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return act;
	}

	/** The activity that a tap on the view started, built from its intent. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		// The click records the start intent at once, and getNextStartedActivity takes it off the
		// queue, so each call sees the intent of its own click.
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void systemInfoShowsItsRingsAndStartsToolService() throws Exception {
		// Stored before the screen is built, so the screen reads it when it is created.
		PrefsUtil.putString(app, "thisphoneName", "我的手机");
		final SystemInforActivity act = systemInfo();
		assertEquals("系统信息", text(act, Id.include_head_nomal_title));
		// Creating the screen starts ToolService; the intent sits in the service queue, apart from
		// the activity intents.
		assertEquals(ToolService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// This is the same used-memory formula as in setUp; for MemTotal 8000000 it gives 75.
		final int memory = (int) ((memTotal - memTotal / 4) * 100 / memTotal);
		// The rings fill asynchronously, so the test waits: storage 75 from 3 of 4 GB used, SD 50,
		// battery 40.
		waitFor(() -> progress(act, Id.sys_memory_progress_bar_id) == memory && progress(act, Id.sys_storage_progress_bar_id) == 75
				&& progress(act, Id.sys_sdcard_progress_bar_id) == 50 && progress(act, Id.sys_battery_progress_bar_id) == 40);
		assertEquals(memory + "%", text(act, Id.sys_text_used_storage_percent));
		assertEquals("75%", text(act, Id.sys_text_phone_memory_percent));
		assertEquals("50%", text(act, Id.sys_text_memory_card_percent));
		assertEquals("40%", text(act, Id.sys_text_battery_power_percent));
		assertEquals("我的手机", text(act, Id.sys_infor_main_text_phone_name));
		// The expectation comes from CpuInfo itself, so it holds on any host.
		assertEquals(CpuInfo.getCpuName(), text(act, Id.sys_infor_main_text_cpu_size));
	}

	@Test
	public void phoneCpuAndGpuOpenTheirDetails() throws Exception {
		// Frequencies are in kHz. The asserted range matches each value divided by 1024 with the
		// fraction dropped: 384000 → 375, 1188000 → 1160.
		Files.write(new File(freqDir, "scaling_available_frequencies").toPath(), "384000 1188000\n".getBytes());
		Files.write(new File(freqDir, "scaling_governor").toPath(), "ondemand\n".getBytes());
		SystemInforActivity act = systemInfo();
		// The GL context comes up and hands its strings.
		ViewGroup main = (ViewGroup) act.findViewById(Id.view_main);
		// The last child of view_main is the GL view; the test calls onSurfaceCreated itself
		// because the host creates no GL context.
		GLSurfaceView.Renderer chart = (GLSurfaceView.Renderer) main.getChildAt(main.getChildCount() - 1);
		final String[] gl = { "Mali-400", "ARM", "OpenGL ES 2.0", "GL_OES_texture_npot" };
		// A dynamic proxy implements GL10. Each call answers from its first int argument:
		// renderer, vendor and version get their strings, and any other name gets the extension
		// string.
		chart.onSurfaceCreated((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			int name = (Integer) a[0];
			return name == GL10.GL_RENDERER ? gl[0] : name == GL10.GL_VENDOR ? gl[1] : name == GL10.GL_VERSION ? gl[2] : gl[3];
		}), null);
		// Runs the UI update that the renderer posted, so the GPU text is set.
		ShadowLooper.idleMainLooper();
		assertEquals("Mali-400", text(act, Id.sys_infor_main_text_gpu_size));

		DetailAct phone = open(act, Id.sys_infor_main_text_phone_name, DetailAct.class);
		assertEquals("基本信息", text(phone, Id.include_head_nomal_title));
		assertEquals(Build.MODEL, text(phone, Id.sys_information_phone_name_id));
		assertEquals(Build.VERSION.RELEASE, text(phone, Id.sys_information_android_type_id));
		// The header's back button finishes the details screen.
		phone.findViewById(Id.include_head_nomal_back).performClick();
		assertTrue(phone.isFinishing());

		DetailAct cpu = open(act, Id.sys_infor_main_text_cpu_size, DetailAct.class);
		assertEquals(CpuInfo.getCpuModel(), text(cpu, Id.sys_information_phone_name_id));
		// A model, not the number of a "processor : 0" line (x86 and arm64 hosts have those).
		assertFalse(text(cpu, Id.sys_information_phone_name_id).matches("\\d+"));
		assertEquals("375.00MHZ-1160.00MHZ", text(cpu, Id.sys_information_phone_type_id));
		// This test writes no scaling_cur_freq, and the field then reads ".00MHZ".
		assertEquals(".00MHZ", text(cpu, Id.sys_information_android_type_id));
		assertEquals("ondemand", text(cpu, Id.sys_information_phone_chuanhao_id));

		// The GPU details show the proxy's vendor, renderer, version and extensions in that order.
		DetailAct gpu = open(act, Id.sys_infor_main_text_gpu_size, DetailAct.class);
		assertEquals("GPU信息", text(gpu, Id.device_basic_info_title));
		assertEquals(gl[1], text(gpu, Id.sys_information_phone_name_id));
		assertEquals(gl[0], text(gpu, Id.sys_information_phone_type_id));
		assertEquals(gl[2], text(gpu, Id.sys_information_android_type_id));
		assertEquals(gl[3], text(gpu, Id.sys_information_phone_chuanhao_id));
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> values(ChatView chart) throws Exception {
		// Reads ChatView's private sample list by reflection; the returned list is the chart's own
		// object, not a snapshot.
		Field values = ChatView.class.getDeclaredField("values");
		values.setAccessible(true);
		return (List<Integer>) values.get(chart);
	}

	@Test
	public void dynamicDisplayShowsToolServiceReportsBatteryAndBack() throws Exception {
		// The created service's binder is registered, so bindService connects to this instance.
		ToolService service = Robolectric.buildService(ToolService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ToolService.class), service.onBind(null));
		SystemInforActivity act = systemInfo();
		// The dynamic button switches the title and hides itself.
		act.findViewById(Id.include_head_nomal_dynamic).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("动态显示", text(act, Id.include_head_nomal_title));
		assertEquals(View.GONE, act.findViewById(Id.include_head_nomal_dynamic).getVisibility());
		// Three seconds of samples.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(text(act, Id.device_running_cpu_text).startsWith("CPU使用率:"));
		int memory = (int) ((memTotal - memTotal / 4) * 100 / memTotal);
		assertEquals("内存使用率:" + memory + "%", text(act, Id.device_running_memory_text));
		assertEquals(3, values((ChatView) act.findViewById(Id.device_running_cpu_view)).size());
		// Index 2 is the third and newest memory sample.
		assertEquals(memory, (int) values((ChatView) act.findViewById(Id.device_running_memory_view)).get(2));

		act.findViewById(Id.include_head_nomal_battery).performClick();
		// The battery button opens the system power-usage screen by action.
		assertEquals("android.intent.action.POWER_USAGE_SUMMARY", shadowOf(act).getNextStartedActivity().getAction());
		act.findViewById(Id.include_head_nomal_back).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void dynamicDisplayLetsGoOfToolServiceThatNeverConnected() throws Exception {
		ActivityController<SystemInforActivity> screen = Robolectric.buildActivity(SystemInforActivity.class).setup();
		screen.get().findViewById(Id.include_head_nomal_dynamic).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		screen.destroy();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void moreMenuRefreshesAndItsSettingsAreKept() throws Exception {
		SystemInforActivity act = systemInfo();
		ViewGroup main = (ViewGroup) act.findViewById(Id.view_main);
		int children = main.getChildCount();
		// While the popup is open the more button is disabled; choosing an item enables it again.
		act.findViewById(Id.include_head_nomal_more).performClick();
		assertFalse(act.moreButton.isClickable());
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(Id.sys_information_btn_refresh).performClick();
		// Refresh adds one child to view_main.
		assertEquals(children + 1, main.getChildCount());
		assertTrue(act.moreButton.isClickable());

		act.findViewById(Id.include_head_nomal_more).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(Id.sys_information_btn_setup).performClick();
		// The setup item starts SettingAct.
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(SettingAct.class.getName(), next.getComponent().getClassName());
		SettingAct settings = Robolectric.buildActivity(SettingAct.class, next).setup().get();
		assertEquals("设置", text(settings, Id.include_head_nomal_title));
		((CompoundButton) settings.findViewById(Id.sys_information_set_item_togbtn_id)).setChecked(true);
		((CompoundButton) settings.findViewById(Id.sys_information_set_item_togbtn2_id)).setChecked(true);
		// Toggling writes to the "systeminfo" preferences at once, as the mm_info key shows.
		assertTrue(app.getSharedPreferences("systeminfo", 0).getBoolean("mm_info", false));

		// A second instance built from the same intent reads the stored states back; the third
		// switch was never touched, so it stays off.
		SettingAct again = Robolectric.buildActivity(SettingAct.class, next).setup().get();
		assertTrue(((CompoundButton) again.findViewById(Id.sys_information_set_item_togbtn_id)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(Id.sys_information_set_item_togbtn2_id)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(Id.sys_information_set_item_togbtn3_id)).isChecked());
	}

	@Test
	public void deviceInfoAndItsRunningPage() throws Exception {
		// The permission and device id let the screen show the IMEI.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// With the current, max and min frequencies and the driver in place, every CPU field has
		// data.
		Files.write(new File(freqDir, "scaling_cur_freq").toPath(), "1188000\n".getBytes());
		Files.write(new File(freqDir, "cpuinfo_max_freq").toPath(), "1188000\n".getBytes());
		Files.write(new File(freqDir, "cpuinfo_min_freq").toPath(), "384000\n".getBytes());
		Files.write(new File(freqDir, "scaling_driver").toPath(), "acpi-cpufreq\n".getBytes());
		DeviceInforActivity act = Robolectric.buildActivity(DeviceInforActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(Build.MODEL, text(act, Id.device_info_model));
		assertEquals("860000000000001", text(act, Id.device_info_imei));
		// Storage shows 4.00GB total, 1 GB free as "1024.00MB" and 3.00GB used, which is 75%.
		assertEquals("4.00GB", text(act, Id.device_info_device_storage_total));
		assertEquals("1024.00MB", text(act, Id.device_info_device_storage_avalable));
		assertEquals("3.00GB", text(act, Id.device_info_device_storage_used));
		assertEquals(75, progress(act, Id.device_info_device_storage_progress));
		assertEquals("总计:2.00GB,可用:1024.00MB", text(act, Id.device_info_device_sdcard_total_text));
		assertEquals("40%", text(act, Id.device_info_cell_residue));
		assertEquals("充电中", text(act, Id.device_info_cell_state));
		assertEquals((int) ((memTotal - memTotal / 4) * 100 / memTotal), progress(act, Id.device_info_memory_progress));
		// 1188000 kHz shows here as 1160.00MHZ, the same whole-number division as the range.
		assertEquals("1160.00MHZ", text(act, Id.device_info_cpu_current_rate));
		assertEquals("375.00MHZ-1160.00MHZ", text(act, Id.device_info_cpu_rate_range));
		assertEquals("acpi-cpufreq", text(act, Id.device_info_cpu_adjust_drive));
		assertEquals(View.VISIBLE, act.findViewById(Id.device_info_menu_line1).getVisibility());

		((ViewPager) act.findViewById(Id.vPager)).setCurrentItem(1);
		assertEquals(View.GONE, act.findViewById(Id.device_info_menu_line1).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(Id.device_info_menu_line2).getVisibility());
		// The host creates no surface: its callbacks are called as the phone would.
		WaveSurfaceView cpu = (WaveSurfaceView) act.findViewById(Id.device_running_cpu_surface);
		WaveSurfaceView memory = (WaveSurfaceView) act.findViewById(Id.device_running_memory_surface);
		cpu.surfaceCreated(cpu.getHolder());
		memory.surfaceCreated(memory.getHolder());
		// The wave views fill their texts from background work, so the test waits for both.
		waitFor(() -> text(act, Id.device_running_cpu_text).startsWith("CPU使用率:")
				&& text(act, Id.device_running_memory_text).startsWith("内存使用率:"));
		// The running page keeps two decimals: 1188000 / 1024 = 1160.15625, shown as 1160.16.
		assertTrue(text(act, Id.device_running_cpu_text).endsWith("当前频率:1160.16MHZ"));
		// Paired with surfaceCreated, as the platform would call them.
		cpu.surfaceDestroyed(cpu.getHolder());
		memory.surfaceDestroyed(memory.getHolder());
	}

	@Test
	public void noCpufreqFilesNoSdCardNoServiceBinder() throws Exception {
		// The temp folder is empty, so each CpuInfo reader falls back to "0" or "N/A".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("0", CpuInfo.getCurrentFreq());
		assertEquals("0", CpuInfo.getMaxFreq());
		assertEquals("0", CpuInfo.getMinFreq());
		assertEquals("N/A", CpuInfo.getCurrentFrequency());

		DeviceInforActivity device = Robolectric.buildActivity(DeviceInforActivity.class).setup().get();
		// With no files, the current rate reads ".00MHZ" and the range reads "-"; a removed card
		// reads "-" and "没有SD卡".
		assertEquals(".00MHZ", text(device, Id.device_info_cpu_current_rate));
		assertEquals("-", text(device, Id.device_info_cpu_adjust_range));
		assertEquals("-", text(device, Id.device_info_device_sdcard_total));
		assertEquals("没有SD卡", text(device, Id.device_info_device_sdcard_total_text));

		SystemInforActivity act = systemInfo();
		assertEquals("没有SD卡", text(act, Id.sys_text_memory_card_date));
		// With no card, the SD ring stays at 0.
		assertEquals(0, progress(act, Id.sys_sdcard_progress_bar_id));
		// Bound without a service binder: the screen stays, with nothing to show.
		act.findViewById(Id.include_head_nomal_dynamic).performClick();
		// Two seconds pass with no samples, so the CPU text stays empty.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("", text(act, Id.device_running_cpu_text));
	}
}
