package com.solrano.sendtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrano.login.LoginAct;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sendtopic.view.CircleProgressBar;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.StubServer;
import com.solrano.stubserver.TopicStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Topic posting's pictures by folder, music and recorded voice, each attached from the writing screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaAttachmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SendService.queue.clear();
		SendingActivity.sendingList.clear();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private static View cell(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	private static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static File write(String path, byte[] bytes) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	private static String size(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private WriteTopicActivity writeTopic() {
		Intent intent = new Intent(app, WriteTopicActivity.class).putExtra("userid", 1).putExtra("forumid", 9);
		return Robolectric.buildActivity(WriteTopicActivity.class, intent).setup().get();
	}

	/** Taps one of the attachment fragment's picker buttons and returns the screen it asks for. */
	private static ShadowActivity.IntentForResult open(WriteTopicActivity act, int button, Class<?> picker) {
		act.findViewById(button).performClick();
		ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(picker.getName(), request.intent.getComponent().getClassName());
		assertEquals(11, request.requestCode & 0xffff);
		return request;
	}

	/** Taps 完成 on the picker and hands its result to the writing screen. */
	private static void done(WriteTopicActivity act, ShadowActivity.IntentForResult request, Activity picker, int button) {
		picker.findViewById(button).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(act).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static List<String> fileNames(WriteTopicActivity act) {
		GridView files = (GridView) act.findViewById(R.id.write_topic_files);
		String[] names = new String[files.getAdapter().getCount() - 1];
		for (int i = 0; i < names.length; i++) {
			names[i] = text(cell(files, i), R.id.phone_ace_att_file_name_id);
		}
		return Arrays.asList(names);
	}

	@Test
	public void picturesArePickedByFolder() throws Exception {
		WriteTopicActivity act = writeTopic();
		ShadowActivity.IntentForResult request = open(act, R.id.write_topic_pictures, PictureSelectAct.class);

		// No storage, then storage without pictures: each says so.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		PictureSelectAct picker = Robolectric.buildActivity(PictureSelectAct.class, request.intent).setup().get();
		assertEquals(picker.getString(R.string.picture_select_no_storage), text(picker, R.id.picture_select_empty));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		write("docs/notes.txt", new byte[] { 'n' });
		PictureSelectAct empty = Robolectric.buildActivity(PictureSelectAct.class, request.intent).setup().get();
		waitFor(() -> empty.getString(R.string.picture_select_none).equals(text(empty, R.id.picture_select_empty)));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.picture_select_empty).getVisibility());
		assertEquals(0, ((ListView) empty.findViewById(R.id.picture_select_dirs)).getAdapter().getCount());

		// A row per folder: name, count and a 200×200 thumbnail, the placeholder till then (for
		// good, when the picture cannot be read).
		write("DCIM/Camera/b.png", png(640, 480));
		write("DCIM/Camera/a.png", png(320, 240));
		write("Pictures/Broken/bad.png", new byte[] { 'x' });
		// As on a phone, bytes that are no picture decode to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		PictureSelectAct folders = Robolectric.buildActivity(PictureSelectAct.class, request.intent).setup().get();
		ListView dirs = (ListView) folders.findViewById(R.id.picture_select_dirs);
		waitFor(() -> dirs.getAdapter().getCount() == 2);
		assertEquals(View.GONE, folders.findViewById(R.id.picture_select_empty).getVisibility());
		View row = cell(dirs, 0);
		assertEquals("Camera", text(row, R.id.phone_ace_text_gallery_name_id));
		assertEquals("( 2 )", text(row, R.id.phone_ace_photos_number_id));
		ImageView thumb = (ImageView) row.findViewById(R.id.phone_ace_phontos_img_id);
		waitFor(() -> "200x200".equals(size(thumb)));
		View broken = cell(dirs, 1);
		assertEquals("Broken ( 1 )", text(broken, R.id.phone_ace_text_gallery_name_id) + " " + text(broken, R.id.phone_ace_photos_number_id));
		assertEquals(R.drawable.post_bg_default_img, icon(broken, R.id.phone_ace_phontos_img_id));

		// The folder shows its pictures; the two picked become the screen's files.
		row.findViewById(R.id.phone_ace_layout_switch_id).performClick();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) folders.findViewById(R.id.picture_select_grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("Camera", text(folders, R.id.include_head_nomal_title));
		assertEquals(2, grid.getAdapter().getCount());
		for (int i = 1; i >= 0; i--) {
			cell(grid, i).findViewById(R.id.post_chose_list_item_lly).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(folders.getString(R.string.file_select_count, 2), text(folders, R.id.picture_select_count));
		done(act, request, folders, R.id.picture_select_done);
		assertEquals(Arrays.asList("b.png", "a.png"), fileNames(act));
	}

	@Test
	public void musicIsPickedFromTheDevicesAudioFiles() throws Exception {
		WriteTopicActivity act = writeTopic();
		ShadowActivity.IntentForResult request = open(act, R.id.write_topic_music, MusicSelectAct.class);

		// No audio file: an empty list that says so.
		MusicSelectAct empty = Robolectric.buildActivity(MusicSelectAct.class, request.intent).setup().get();
		waitFor(() -> empty.getString(R.string.music_select_none).equals(text(empty, R.id.file_select_empty)));
		assertEquals(0, ((ListView) empty.findViewById(R.id.file_select_list)).getAdapter().getCount());

		// The audio files the server takes, by name, with the music icon; a tap marks one.
		write("Music/song.mp3", new byte[] { 1, 2, 3 });
		write("Music/ring.amr", new byte[] { 4 });
		write("Music/tune.ogg", new byte[] { 5 });
		write("Music/cover.png", png(8, 8));
		MusicSelectAct picker = Robolectric.buildActivity(MusicSelectAct.class, request.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.file_select_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("ring.amr", text(cell(list, 0), R.id.phone_ace_item_text_type_id));
		assertEquals("song.mp3", text(cell(list, 1), R.id.phone_ace_item_text_type_id));
		assertEquals(R.drawable.format_ico128_music_img, icon(cell(list, 1), R.id.phone_ace_switch_item_logo_id));
		assertEquals(View.GONE, cell(list, 1).findViewById(R.id.phone_ace_item_chosed_ico_id).getVisibility());
		list.performItemClick(cell(list, 1), 1, 1);
		assertEquals(View.VISIBLE, cell(list, 1).findViewById(R.id.phone_ace_item_chosed_ico_id).getVisibility());
		assertEquals(View.GONE, cell(list, 0).findViewById(R.id.phone_ace_item_chosed_ico_id).getVisibility());
		done(act, request, picker, R.id.file_select_done);
		assertEquals(Arrays.asList("song.mp3"), fileNames(act));
	}

	private void login() throws Exception {
		int id = AccountStub.newAccount("语音", "pwd123", "");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
	}

	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	private static AttachmentFragment attachments(WriteTopicActivity act) {
		return (AttachmentFragment) act.getSupportFragmentManager().findFragmentById(R.id.write_topic_attachments);
	}

	@Test
	public void voiceIsRecordedPlayedAndSent() throws Exception {
		login();
		// No microphone: the recorder is not readied, and the first press only makes it.
		WriteTopicActivity act = writeTopic();
		View record = act.findViewById(R.id.write_topic_record);
		touch(record, MotionEvent.ACTION_DOWN);
		assertEquals("录音时间过短", text(act, R.id.write_topic_record_time));
		touch(record, MotionEvent.ACTION_UP);
		assertTrue(attachments(act).getAttachments().isEmpty());
		assertEquals(View.GONE, act.findViewById(R.id.write_topic_voice).getVisibility());

		// With a microphone: the time counts the seconds while the button is held.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		act = writeTopic();
		record = act.findViewById(R.id.write_topic_record);
		touch(record, MotionEvent.ACTION_DOWN);
		TextView time = (TextView) act.findViewById(R.id.write_topic_record_time);
		assertEquals(View.VISIBLE, time.getVisibility());
		assertTrue(time.getText().toString().matches("\\d+'"));
		waitFor(() -> time.getText().toString().matches("[1-9]\\d*'"));
		touch(record, MotionEvent.ACTION_UP);
		List<TopicAttachmentBean> attached = attachments(act).getAttachments();
		assertEquals(1, attached.size());
		String path = attached.get(0).localurl;
		assertTrue(path, path.contains("/examplecorp/sjgs/.cache/") && path.endsWith(".amr"));
		View row = act.findViewById(R.id.write_topic_voice);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertTrue(text(row, R.id.write_topic_voice_length).matches("[1-9]\\d*'"));

		// Robolectric's recorder writes no sound and its player plays none: the clip is written
		// and made known to the player here.
		byte[] clip = "#!AMR\n\u0004\u0000\u0000\u0000".getBytes("ISO-8859-1");
		Files.write(new File(path).toPath(), clip);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
		assertEquals("点击播放", text(row, R.id.write_topic_voice_state));
		assertEquals(R.drawable.public_sqlt_vioce_icon_play, icon(row, R.id.write_topic_voice_play));
		row.findViewById(R.id.write_topic_voice_play).performClick();
		assertEquals("点击停止", text(row, R.id.write_topic_voice_state));
		assertEquals(R.drawable.public_sqlt_vioce_icon_stop, icon(row, R.id.write_topic_voice_play));
		CircleProgressBar ring = (CircleProgressBar) row.findViewById(R.id.write_topic_voice_progress);
		assertEquals(View.VISIBLE, ring.getVisibility());
		waitFor(() -> ring.getProgress() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("点击播放", text(row, R.id.write_topic_voice_state));
		assertEquals(R.drawable.public_sqlt_vioce_icon_play, icon(row, R.id.write_topic_voice_play));

		// Sent with the topic like any file.
		((EditText) act.findViewById(R.id.write_topic_title)).setText("语音帖");
		((EditText) act.findViewById(R.id.write_topic_content)).setText("听听这一段录音吧。");
		int before = TopicStub.topicCount();
		act.findViewById(R.id.write_topic_send).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SendService.class, started).create().startCommand(0, 1);
		waitFor(() -> TopicStub.topicCount() == before + 1);
		Map<?, ?> topic = (Map<?, ?>) ((List<?>) new Gson().fromJson(get("http://sjgs.portal.example/sjgs/api/topiclist.aspx?forumid=9"),
				Map.class).get("topiclist")).get(0);
		List<?> exlist = (List<?>) topic.get("topicexlist");
		assertEquals(1, exlist.size());
		Map<?, ?> voice = (Map<?, ?>) exlist.get(0);
		assertEquals(new File(path).getName() + " amr", voice.get("title") + " " + voice.get("exfiletype"));
		try (InputStream in = new URL((String) voice.get("actpath")).openStream()) {
			assertTrue(Arrays.equals(clip, in.readAllBytes()));
		}
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
