/*
 * Drives RingtoneEditActivity on MP3 and AMR files that the tests write into the cache folder.
 * Native graphics are on, so the button bitmaps and the cut view can be read pixel by pixel. setUp
 * mounts external storage, registers no provider for the media store authority, and makes every
 * player source report durationMs, which the mp3 and amr builders set from the frames they write.
 * load waits for both the parsed file (mLoaded) and the player; waitFor polls the main looper for
 * background loading and saving. Marker margins, colours and content-resolver inserts are compared
 * with values worked out from frame counts.
 */
package com.solrano.lxsystemmanager.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrano.lxsystemmanager.view.AfterSaveActionDialog;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The ringtone editor's jobs, through the screen, on audio files the tests write. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingtoneEditTest {
	// MPEG-1 Layer III, 128 kbit/s, 44100 Hz, no padding: 144 * 128000 / 44100 = 417 bytes, 1152 samples
	static final int MP3_FRAME = 417;
	/**
	 * These are the expected pixel colours: the play button's first pixel when stopped and when
	 * playing, and the cut view's track and selected range.
	 */
	static final int PLAY = 0xFF22AA44;
	static final int STOP = 0xFFDD2222;
	static final int TRACK = 0xFFCCCCCC;
	static final int RANGE = 0xFF33AA55;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The cache folder holding the source files written by mp3 and amr.
	 */
	private File dir;
	/**
	 * The length in ms of the most recently built file; the media info provider gives it for every
	 * source, so only the newest file's length is reported.
	 */
	private int durationMs;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The media store has no provider on this host (Robolectric 4.18.1 would install a fake one).
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		dir = new File(app.getCacheDir(), "music");
		// The mkdirs result is ignored; the folder may already exist from an earlier build.
		dir.mkdirs();
		// The player knows each source as the file's duration; a range's source is named by its offset.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		DataSource.setFileDescriptorTransform((fd, offset) -> "range@" + offset);
	}

	/**
	 * Writes the same 417-byte frame the given number of times; only the first three header bytes
	 * are set and the rest are zero.
	 */
	private File mp3(String name, int frames) throws IOException {
		byte[] frame = new byte[MP3_FRAME];
		// sync, MPEG-1, Layer III, no CRC; bitrate index 9 (128), 44100 Hz, no padding; stereo
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < frames; i++) {
				out.write(frame);
			}
		}
		// 383 frames: 383*1152*1000/44100 = 10004 ms, shown as 00:10. The long product avoids int
		// overflow beyond 1864 frames.
		durationMs = (int) (frames * 1152 * 1000L / 44100);
		return file;
	}

	/** "#!AMR\n", then frames of the given types (7: 12.2 kbit/s, 32 bytes; 0: 4.75 kbit/s, 13 bytes). */
	private File amr(String name, int... types) throws IOException {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			for (int type : types) {
				byte[] frame = new byte[type == 7 ? 32 : 13];
				frame[0] = (byte) (type << 3 | 4);
				out.write(frame);
			}
		}
		// Each frame is 20 ms, so 500 frames make 10000 ms.
		durationMs = types.length * 20;
		return file;
	}

	private static int[] frames(int type, int count) {
		int[] types = new int[count];
		Arrays.fill(types, type);
		return types;
	}

	/**
	 * Like the system-info test's poll, but it sleeps 10 ms between rounds.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	private static void idle(long ms) {
		// Advances the looper clock by ms and runs every task due in that span, such as the
		// playback ticks.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private RingtoneEditActivity start(Intent intent) {
		return Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup().get();
	}

	private RingtoneEditActivity start(File file) {
		// The data URI is the bare file path, with no scheme.
		return start(new Intent().setData(Uri.parse(file.getPath())));
	}

	/** Starts the editor on the file and waits for the file and the player. */
	private RingtoneEditActivity load(File file) throws Exception {
		RingtoneEditActivity act = start(file);
		waitFor(() -> act.mLoaded && act.mPlayer != null);
		return act;
	}

	private static String text(RingtoneEditActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search for the first TextView whose text equals the label; returns null if there
	 * is none. The tests use it to reach dialog entries by their text.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	private static int color(ImageButton button) {
		// Needs a BitmapDrawable; it reads the top-left pixel.
		return ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static int leftMargin(RingtoneEditActivity act, int id) {
		return ((FrameLayout.LayoutParams) act.findViewById(id).getLayoutParams()).leftMargin;
	}

	/** Where updateDisplay puts a marker for a frame of the file. */
	private static int markerAt(RingtoneEditActivity act, int frame, int numFrames) {
		View cut = act.findViewById(Id.ringtone_edit_cut_view);
		int[] location = new int[2];
		cut.getLocationInWindow(location);
		return location[0] - act.findViewById(Id.ringtone_edit_marker_start).getWidth() / 2 + cut.getWidth() * frame / numFrames;
	}

	private static int cutColorAt(RingtoneEditActivity act, double share) {
		View cut = act.findViewById(Id.ringtone_edit_cut_view);
		// Draws the cut view into a bitmap of its size and samples the middle row at the given
		// share of the width.
		Bitmap bitmap = Bitmap.createBitmap(cut.getWidth(), cut.getHeight(), Bitmap.Config.ARGB_8888);
		cut.draw(new Canvas(bitmap));
		return bitmap.getPixel((int) (cut.getWidth() * share), cut.getHeight() / 2);
	}

	private List<ShadowContentResolver.InsertStatement> inserts() {
		// Lists every insert the shadow resolver recorded, in order, so index n is the n-th save.
		return shadowOf(app.getContentResolver()).getInsertStatements();
	}

	private static File ringtones() {
		return new File(Environment.getExternalStorageDirectory(), "ringtones");
	}

	/**
	 * Events go down, move, then up at y=10 with rising times. Only the x distance matters for the
	 * frame the marker lands on. The idle runs the layout that the move posted.
	 */
	private static void drag(View marker, float from, float to) {
		marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
		marker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
		marker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loadsTheFileWithItsTitleAndLength() throws Exception {
		RingtoneEditActivity act = start(mp3("晨曦 morning.mp3", 383));
		// The title is the file name without its extension.
		assertEquals("晨曦 morning", text(act, Id.include_head_nomal_title));
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在读取…", shadowOf(loading).getTitle().toString());
		waitFor(() -> act.mLoaded);
		assertFalse(loading.isShowing());
		// 383 frames of 1152 samples at 44100 Hz: 10 s; all of them selected
		assertEquals("00:10", text(act, Id.ringtone_edit_maxtime));
		assertEquals("00:00", text(act, Id.ringtone_edit_curenttime));
		// Everything is selected, so the markers sit at frame 0 and frame 383, the end of the
		// file.
		assertEquals(markerAt(act, 0, 383), leftMargin(act, Id.ringtone_edit_marker_start));
		assertEquals(markerAt(act, 383, 383), leftMargin(act, Id.ringtone_edit_marker_end));
		assertEquals(RANGE, cutColorAt(act, 0.01));
		assertEquals(RANGE, cutColorAt(act, 0.99));

		// AMR: 250 frames of 32 bytes and 250 of 13, 160 samples each at 8000 Hz: 10 s
		int[] types = frames(7, 500);
		Arrays.fill(types, 250, 500, 0);
		RingtoneEditActivity amr = load(amr("voice.amr", types));
		assertEquals("00:10", text(amr, Id.ringtone_edit_maxtime));

		// Cancelling the loading closes the editor.
		RingtoneEditActivity cancelled = start(mp3("other.mp3", 383));
		((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
		// Cancelling the loading dialog finishes the editor.
		ShadowLooper.idleMainLooper();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void playsTheRangeAndMarksStartAndEndWhilePlaying() throws Exception {
		RingtoneEditActivity act = load(mp3("song.mp3", 383));
		ImageButton play = (ImageButton) act.findViewById(Id.ringtone_edit_play);
		assertEquals(PLAY, color(play));
		play.performClick();
		assertTrue(act.mPlayer.isPlaying());
		assertEquals(STOP, color(play));
		// The first play covers the whole selection: offset 0 and 383*417 bytes.
		assertEquals(DataSource.toDataSource(null, 0, 383 * MP3_FRAME), shadowOf(act.mPlayer).getDataSource());
		// Each second of looper time moves the current-time text by one second.
		idle(1000);
		assertEquals("00:01", text(act, Id.ringtone_edit_curenttime));
		idle(1000);
		assertEquals("00:02", text(act, Id.ringtone_edit_curenttime));
		// At 2 s the start (frame 76), at 5 s the end (frame 191)
		TextView mark = (TextView) act.findViewById(Id.ringtone_edit_set_startandend);
		assertEquals("设为起点", mark.getText().toString());
		mark.performClick();
		assertEquals("设为终点", mark.getText().toString());
		idle(3000);
		mark.performClick();
		assertEquals(View.INVISIBLE, mark.getVisibility());
		// 2 s is 2000*44100/1152/1000 = 76.56, truncated to frame 76; 5 s gives 191.4, truncated
		// to 191.
		assertEquals(markerAt(act, 76, 383), leftMargin(act, Id.ringtone_edit_marker_start));
		assertEquals(markerAt(act, 191, 383), leftMargin(act, Id.ringtone_edit_marker_end));

		play.performClick();
		assertFalse(act.mPlayer.isPlaying());
		assertEquals(PLAY, color(play));
		// Played again: from the new start's bytes
		play.performClick();
		// Playing again starts at the new start, 76*417 = 31692 bytes, with length 0.
		assertEquals(DataSource.toDataSource(null, 76 * MP3_FRAME, 0), shadowOf(act.mPlayer).getDataSource());
		assertEquals(STOP, color(play));
		// Idling past the file's length ends playback, and the button returns to the play colour.
		idle(durationMs + 1000);
		assertFalse(act.mPlayer.isPlaying());
		assertEquals(PLAY, color(play));
	}

	@Test
	public void draggingAMarkerMovesItsEndOfTheRange() throws Exception {
		RingtoneEditActivity act = load(mp3("song.mp3", 383));
		int width = act.findViewById(Id.ringtone_edit_cut_view).getWidth();
		View start = act.findViewById(Id.ringtone_edit_marker_start);
		View end = act.findViewById(Id.ringtone_edit_marker_end);
		drag(start, 100, 100 + width / 4f);
		// A quarter of the width is 383/4 = 95.75 frames, truncated to 95.
		int startFrame = (int) (width / 4f * 383 / width);
		assertEquals(markerAt(act, startFrame, 383), leftMargin(act, Id.ringtone_edit_marker_start));
		drag(end, 300, 300 - width / 2f);
		// Half the width to the left is -191.5, truncated toward zero to -191, so the end lands on
		// frame 192.
		int endFrame = 383 + (int) (-width / 2f * 383 / width);
		assertEquals(markerAt(act, endFrame, 383), leftMargin(act, Id.ringtone_edit_marker_end));
		// Never past the other marker
		drag(start, 100, 100 + width * 0.75f);
		// 75% would pass the end at frame 192, so the start stays at 95.
		assertEquals(markerAt(act, startFrame, 383), leftMargin(act, Id.ringtone_edit_marker_start));
		// The cut view shows the range: about 25 % to 50 % of the file
		assertEquals(TRACK, cutColorAt(act, 0.2));
		assertEquals(RANGE, cutColorAt(act, 0.3));
		assertEquals(RANGE, cutColorAt(act, 0.48));
		assertEquals(TRACK, cutColorAt(act, 0.55));
	}

	@Test
	public void savesFromTheDialogThePageAndTheSetRingMenu() throws Exception {
		// The saved name drops the space and appends "铃声"; the dialog's own proposal adds "_铃声".
		File saved = new File(ringtones(), "晨曦morning铃声.mp3");
		RingtoneEditActivity act = load(mp3("晨曦 morning.mp3", 383));
		act.findViewById(Id.ringtone_edit_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("晨曦 morning_铃声", ((EditText) dialog.findViewById(R.id.filename)).getText().toString());
		assertEquals(3, ((Spinner) dialog.findViewById(R.id.ringtone_type)).getSelectedItemPosition());
		dialog.findViewById(R.id.cancel).performClick();
		ShadowLooper.idleMainLooper();
		// Cancelling writes nothing, so the folder is either absent or empty.
		assertFalse(ringtones().exists() && ringtones().list().length > 0);

		act.findViewById(Id.ringtone_edit_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		// The after-save dialog appears only once the background save is done; the file holds the
		// whole selection's 383*417 bytes.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AfterSaveActionDialog);
		assertEquals(383 * MP3_FRAME, saved.length());
		ContentValues values = inserts().get(0).getContentValues();
		assertEquals(saved.getPath(), values.getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		// The result intent carries the inserted URI; "设为默认铃声" makes it the default ringtone and
		// finishes the editor.
		Uri uri = shadowOf(act).getResultIntent().getData();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为默认铃声").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		assertTrue(act.isFinishing());

		// The play layout's save page: name prefilled, saved as music, toast
		RingtoneEditActivity page = load(mp3("晨曦 morning.mp3", 383));
		page.findViewById(Id.ringtone_edit_play_button).performClick();
		assertEquals(View.VISIBLE, page.findViewById(Id.ringtone_edit_play_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(Id.ringtone_edit_bottom_layout).getVisibility());
		page.findViewById(Id.ringtone_edit_save_rington_button).performClick();
		View content = popup().getContentView();
		assertEquals("晨曦 morning", ((EditText) content.findViewById(Id.preserve_ring_edit_id)).getText().toString());
		content.findViewById(Id.preserve_ring_confirm_text_id).performClick();
		// The second insert is flagged as music, and the file name has no suffix.
		waitFor(() -> inserts().size() == 2);
		assertTrue(inserts().get(1).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_MUSIC));
		assertTrue(new File(ringtones(), "晨曦morning.mp3").exists());
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());

		// The set-ring menu's message tone: numbered name, asked to be the default notification
		RingtoneEditActivity menu = load(mp3("晨曦 morning.mp3", 383));
		menu.findViewById(Id.ringtone_edit_play_button).performClick();
		menu.findViewById(Id.ringtone_edit_set_ringtone).performClick();
		PopupWindow setRing = popup();
		setRing.getContentView().findViewById(Id.ringtone_edit_set_msg).performClick();
		// Choosing the message tone closes the popup.
		assertFalse(setRing.isShowing());
		waitFor(() -> inserts().size() == 3);
		assertTrue(inserts().get(2).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
		// The earlier file already has the plain name, so "1" is appended.
		assertTrue(new File(ringtones(), "晨曦morning1.mp3").exists());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("已保存为通知音。设为默认通知音吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(shadowOf(menu).getResultIntent().getData(),
				RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backAsksBeforeDroppingAnUnsavedCut() throws Exception {
		RingtoneEditActivity act = load(mp3("song.mp3", 383));
		act.findViewById(Id.include_head_nomal_back).performClick();
		PopupWindow ask = popup();
		assertTrue(ask.isShowing());
		assertEquals("是否放弃当前正在剪辑的铃声？", ((TextView) ask.getContentView().findViewById(Id.sys_app_dialog_content_1_id)).getText().toString());
		ask.getContentView().findViewById(Id.preserve_ring_cancel_text_id).performClick();
		assertFalse(ask.isShowing());
		assertFalse(act.isFinishing());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ask.isShowing());
		ask.getContentView().findViewById(Id.preserve_ring_confirm_text_id).performClick();
		assertTrue(act.isFinishing());

		// Saved: back closes at once
		RingtoneEditActivity saved = load(mp3("song.mp3", 383));
		saved.findViewById(Id.ringtone_edit_play_button).performClick();
		saved.findViewById(Id.ringtone_edit_save_rington_button).performClick();
		popup().getContentView().findViewById(Id.preserve_ring_confirm_text_id).performClick();
		// mHasSaved is set by the background save; after it, back finishes at once with no popup.
		waitFor(() -> saved.mHasSaved);
		saved.findViewById(Id.include_head_nomal_back).performClick();
		assertTrue(saved.isFinishing());
	}

	@Test
	public void privacyPromptAndRecording() throws Exception {
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
		// For each button, the prompt stores a value and finishes: positive stores 2 under
		// err_server_allowed, negative stores 1 under the same key, and neutral stores 2 under
		// err_server_check.
		String[] keys = { "err_server_allowed", "err_server_allowed", "err_server_check" };
		int[] stored = { 2, 1, 2 };
		for (int i = 0; i < buttons.length; i++) {
			RingtoneEditActivity act = start(new Intent().putExtra("privacy", true));
			AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("错误报告", shadowOf(prompt).getTitle().toString());
			prompt.getButton(buttons[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(stored[i], act.getPreferences(RingtoneEditActivity.MODE_PRIVATE).getInt(keys[i], 0));
			assertTrue(act.isFinishing());
		}

		// A "record" URI starts the recorder for a result. Returning a written mp3 loads it and
		// takes its name as the title.
		RingtoneEditActivity record = start(new Intent().setData(Uri.parse("record")));
		Intent started = shadowOf(record).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, started.getAction());
		shadowOf(record).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp3("录音.mp3", 383))));
		waitFor(() -> record.mLoaded && record.mPlayer != null);
		assertEquals("录音", text(record, Id.include_head_nomal_title));
	}

	@Test
	public void anUnreadableFileOrATooSmallRangeIsAnError() throws Exception {
		File broken = new File(dir, "broken.mp3");
		// Text with no MPEG frames makes loading fail, and the failure dialog names the file; OK
		// finishes the editor.
		Files.write(broken.toPath(), "no MPEG frames here".getBytes("UTF-8"));
		RingtoneEditActivity act = start(broken);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("失败", shadowOf(failure).getTitle().toString());
		assertEquals("无法读取音频文件：broken.mp3", shadowOf(failure).getMessage().toString());
		failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());

		// 10 AMR frames of 32 bytes: 326 bytes written, deleted
		RingtoneEditActivity small = load(amr("short.amr", frames(7, 10)));
		small.findViewById(Id.ringtone_edit_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		// ProgressDialog is itself an AlertDialog, so it is excluded to wait for the error
		// message.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("选段太短，没有保存", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(new File(ringtones(), "short铃声.amr").exists());
		// No file is kept and nothing is inserted.
		assertTrue(inserts().isEmpty());
	}
}
