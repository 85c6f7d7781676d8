import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solrano.common.util.PrefsUtil;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.api.LoginApi;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host, Robolectric: not a test (its name keeps it out of the normal run).
 * mvn -q test -Dtest=Launch [-Dactivity=CLASS] [-Dlogin=ID/PASSWORD] [-Ddata=PATH] [-Dextra.NAME=VALUE] [-Dtap=TEXT] [-Dpng=FILE] [-Dwait=MS]
 * Starts the stand-in servers of stubs/ and points the app at them (the phone's storage is the
 * host's disk), then the named activity (the
 * manifest's launcher when none is named) with the given data (a file path) and extras (a whole number goes as an int,
 * true or false as a boolean); prints the texts on its
 * screen and writes a PNG of it; with tap, taps the view showing TEXT and does the same for the
 * screen that opens (or the same screen, when none opens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		StubServer.start();
		// The host device's storage is mounted, as on a phone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Its memory is the host's.
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemAvailable:")) {
				memory.availMem = Long.parseLong(line.split("\\s+")[1]) * 1024;
			}
		}
		Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// Its storage and SD card are the host's disk.
		File disk = new File("/");
		for (File dir : new File[] { Environment.getDataDirectory(), Environment.getExternalStorageDirectory() }) {
			ShadowStatFs.registerStats(dir, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
					(int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
		}
		Context context = RuntimeEnvironment.getApplication();
		// Native graphics load their classes on the first decode: done here on the main thread,
		// since a background thread's first decode can kill the JVM.
		File picture = File.createTempFile("first", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(picture.getPath());
		String login = System.getProperty("login", "");
		if (!login.isEmpty()) {
			// Signed in as ID/PASSWORD, as LoginAct saves a kept account.
			BaseUserBean user = new LoginApi(context).loginByPasswordForce(login.split("/")[0], login.split("/")[1], "", true).userlist.get(0);
			LoginHelper.setCommonUser(user);
			LoginHelper.saveUserToPrefs(context, user);
			PrefsUtil.putInt(context, "isKeepAccount", 1);
		}
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		String data = System.getProperty("data", "");
		if (!data.isEmpty()) {
			intent.setData(Uri.parse(data));
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) {
				String value = System.getProperty(key);
				if (value.matches("-?\\d{1,9}")) {
					intent.putExtra(key.substring(6), Integer.parseInt(value));
				} else if (value.equals("true") || value.equals("false")) {
					intent.putExtra(key.substring(6), Boolean.parseBoolean(value));
				} else {
					intent.putExtra(key.substring(6), value);
				}
			}
		}
		Activity activity = start(intent);
		String tap = System.getProperty("tap", "");
		if (!tap.isEmpty()) {
			View target = find(activity.getWindow().getDecorView(), tap);
			if (target == null) {
				System.out.println("no view shows: " + tap);
				return;
			}
			System.out.println("== tap: " + tap);
			// As a finger would: the text's nearest clickable view takes the tap.
			while (!target.isClickable() && target.getParent() instanceof View) {
				target = (View) target.getParent();
			}
			target.performClick();
			settle();
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				start(next);
			} else {
				show(activity);
			}
		}
	}

	private Activity start(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			// An action only (as LoginAct's 设置 starts): the activity the manifest declares for it.
			android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
			intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		show(activity);
		return activity;
	}

	/** Prints the texts on the activity's screen and writes a PNG of it. */
	private static void show(Activity activity) throws Exception {
		Class<?> type = activity.getClass();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + type.getName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/screen-" + type.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png);
	}

	/** Lets the screen's background work (server answers, pictures) arrive: -Dwait ms, 1500 by default. */
	private static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + Long.getLong("wait", 1500);
		do {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
