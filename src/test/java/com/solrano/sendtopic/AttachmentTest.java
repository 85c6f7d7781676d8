/*
 * Checks the attachments of a new topic: links added through AddNetUrlAct, files chosen in
 * FileSelectAct, and a saved draft whose files and link are uploaded by SendService with the
 * topic. Before each test StubServer is started, external storage mounted, the static send queue
 * and sending list cleared, and a fresh stub account logged in, so each test starts signed in with
 * nothing queued. Screens are built one at a time; a child screen's result is handed to the writer
 * with receiveResult, and the service is started by hand from the intent the app recorded. The
 * last test reads the posted topic back from the stub over HTTP.
 */
package com.solrano.sendtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrano.common.util.PrefsUtil;
import com.solrano.login.LoginAct;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.db.dao.ArticleDao;
import com.solrano.sendtopic.send.SendService;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Topic posting's attachments: links, files from the picker, and sending them with the topic. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both lists are static, so they are emptied here so that sends and drafts of one test
		// cannot show in another.
		SendService.queue.clear();
		SendingActivity.sendingList.clear();
		// A new account per test; its id and password go into the login screen, and the test waits
		// until a successful login finishes that screen.
		int id = AccountStub.newAccount("附件", "pwd123", "");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private static String toast() {
		// The app's toasts carry their own view, so the text is read from its id_show_text view
		// rather than from the toast's plain text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.id_show_text)).getText().toString();
	}

	private static View cell(android.widget.AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row, int id) {
		// The resource the icon's drawable was loaded from, so icons are compared by resource id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static File write(String path, byte[] bytes) throws Exception {
		// Paths are under the shadow external storage directory; parent folders are made first so
		// nested paths can be written.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	private WriteTopicActivity writeTopic() {
		// Forum 8 is the forum the draft and the topic list read at the end also use.
		Intent intent = new Intent(app, WriteTopicActivity.class).putExtra("userid", 1).putExtra("forumid", 8);
		return Robolectric.buildActivity(WriteTopicActivity.class, intent).setup().get();
	}

	/** Taps a grid's last cell, the add tile, and returns the screen it asks for. */
	private static ShadowActivity.IntentForResult tapTile(WriteTopicActivity act, int grid) {
		GridView view = (GridView) act.findViewById(grid);
		// The add tile is always the grid's last cell; the screen it asks for is returned, or null
		// when none was started.
		cell(view, view.getAdapter().getCount() - 1).findViewById(R.id.phone_ace_img_att_logo_id).performClick();
		return shadowOf(act).getNextStartedActivityForResult();
	}

	private static void addLink(WriteTopicActivity act, String title, String url) {
		ShadowActivity.IntentForResult request = tapTile(act, R.id.write_topic_links);
		AddNetUrlAct add = Robolectric.buildActivity(AddNetUrlAct.class, request.intent).setup().get();
		((EditText) add.findViewById(R.id.add_url_name)).setText(title);
		((EditText) add.findViewById(R.id.add_url_address)).setText(url);
		add.findViewById(R.id.add_url_ok).performClick();
		// The two screens are built apart, so the add screen's result code and intent are handed
		// to the writer by hand.
		shadowOf(act).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	@Test
	public void linksAreAddedOpenedAndDeleted() throws Exception {
		WriteTopicActivity act = writeTopic();
		GridView links = (GridView) act.findViewById(R.id.write_topic_links);
		// An empty grid holds only the add tile.
		assertEquals(1, links.getAdapter().getCount());
		ShadowActivity.IntentForResult request = tapTile(act, R.id.write_topic_links);
		assertEquals(AddNetUrlAct.class.getName(), request.intent.getComponent().getClassName());
		// Only the low 16 bits of the request code are compared; links are asked for with code 10.
		assertEquals(10, request.requestCode & 0xffff);
		AddNetUrlAct add = Robolectric.buildActivity(AddNetUrlAct.class, request.intent).setup().get();
		((EditText) add.findViewById(R.id.add_url_name)).setText("官网");
		add.findViewById(R.id.add_url_ok).performClick();
		// A link with a title but no address is refused with a toast, and the add screen stays
		// open.
		assertEquals(add.getString(R.string.tips_no_url), toast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.add_url_address)).setText("www.example.com/rom");
		add.findViewById(R.id.add_url_ok).performClick();
		assertTrue(add.isFinishing());
		shadowOf(act).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		// The new link is cell 0, ahead of the add tile, with its title, the visible marker and
		// the link icon.
		assertEquals(2, links.getAdapter().getCount());
		View row = cell(links, 0);
		assertEquals("官网", text(row, R.id.phone_ace_att_file_name_id));
		assertEquals(View.VISIBLE, row.findViewById(R.id.phone_ace_img_att_isshow_id).getVisibility());
		assertEquals(R.drawable.solrano_sjgs_operate_icon_line, icon(row, R.id.phone_ace_img_att_logo_id));
		row.findViewById(R.id.phone_ace_img_att_logo_id).performClick();
		Intent opened = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.example.com/rom", opened.getDataString());
		row.findViewById(R.id.phone_ace_att_img_delete_id).performClick();
		// Deleting the link leaves only the add tile.
		assertEquals(1, links.getAdapter().getCount());

		// Eleven links fill the grid to 12 cells; a further tap on the tile starts no screen and
		// only shows the size toast.
		for (int i = 1; i <= 11; i++) {
			addLink(act, "链接" + i, "http://www.example.com/" + i);
		}
		assertEquals(12, links.getAdapter().getCount());
		assertNull(tapTile(act, R.id.write_topic_links));
		assertEquals(act.getString(R.string.tips_addjust_size), toast());
	}

	/** The picker's row of a file, and a tap on it (the check's message handled). */
	private static View pick(ListView list, int position) {
		View row = cell(list, position);
		row.findViewById(R.id.post_chose_list_item_lly).performClick();
		// The check is handled through a message, so the looper is idled before the row is
		// checked.
		ShadowLooper.idleMainLooper();
		return row;
	}

	private static ListView showCategory(FileSelectAct picker, int tab, int files) throws Exception {
		((LinearLayout) picker.findViewById(R.id.file_select_tabs)).getChildAt(tab).performClick();
		ListView list = (ListView) picker.findViewById(R.id.file_select_list);
		waitFor(() -> list.getAdapter().getCount() == files);
		return list;
	}

	@Test
	public void filesArePickedAttachedOpenedAndRemoved() throws Exception {
		// A real 64 by 48 PNG, so the picker has a picture it can make a thumbnail from.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		write("DCIM/photo.png", png.toByteArray());
		File notes = write("docs/notes.txt", "topic notes".getBytes(StandardCharsets.UTF_8));
		for (int i = 1; i <= 10; i++) {
			write(String.format("docs/n%02d.txt", i), "n".getBytes(StandardCharsets.UTF_8));
		}
		write("archives/tools.zip", "zip".getBytes(StandardCharsets.UTF_8));
		write("archives/backup.7z", "7z".getBytes(StandardCharsets.UTF_8));
		// 100 points, fewer than the 300 the zip needs.
		PrefsUtil.putInt(app, "rankcent", 100);

		WriteTopicActivity act = writeTopic();
		GridView files = (GridView) act.findViewById(R.id.write_topic_files);
		assertEquals(1, files.getAdapter().getCount());
		ShadowActivity.IntentForResult request = tapTile(act, R.id.write_topic_files);
		assertEquals(FileSelectAct.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(11, request.requestCode & 0xffff);
		FileSelectAct picker = Robolectric.buildActivity(FileSelectAct.class, request.intent).setup().get();

		// Pictures first, with their thumbnails.
		ListView list = showCategory(picker, 0, 1);
		ImageView thumb = (ImageView) cell(list, 0).findViewById(R.id.ace_post_file_img_id);
		// The thumbnail counts as loaded once the drawable is no longer the picture placeholder
		// resource.
		waitFor(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.format_ico128_picture_img);

		// Archives: a 7z is no upload type; a zip needs 300 points.
		list = showCategory(picker, 4, 2);
		// backup.7z comes before tools.zip and shows the archive icon.
		assertEquals("backup.7z", text(cell(list, 0), R.id.ace_post_file_item_name_id));
		assertEquals(R.drawable.format_ico128_rar_img, icon(cell(list, 0), R.id.ace_post_file_img_id));
		pick(list, 0);
		assertEquals(picker.getString(R.string.tips_cannot_upload), toast());
		pick(list, 1);
		assertEquals(picker.getString(R.string.tips_cannot_upload_apk_300), toast());
		// Neither refused archive is added to the static map of chosen files.
		assertTrue(CAPP.uploadfileMap.isEmpty());

		// Documents: a tap checks, a second undoes; ten at most.
		list = showCategory(picker, 3, 11);
		// The 11 documents are n01 to n10 and notes.txt, which is last; its size reads 11B because
		// topic notes is 11 bytes.
		View row = cell(list, 10);
		assertEquals("notes.txt", text(row, R.id.ace_post_file_item_name_id));
		assertEquals("大小:11B", text(row, R.id.ace_post_file_item_size_id));
		assertEquals(R.drawable.format_ico128_doc_img, icon(row, R.id.ace_post_file_img_id));
		assertEquals(View.VISIBLE, pick(list, 10).findViewById(R.id.phone_ace_item_chosed_ico_id).getVisibility());
		// The count of chosen files is shown on the picker's own screen, read from its decor view.
		assertEquals(picker.getString(R.string.file_select_count, 1), text(picker.getWindow().getDecorView(), R.id.file_select_count));
		assertEquals(View.GONE, pick(list, 10).findViewById(R.id.phone_ace_item_chosed_ico_id).getVisibility());
		// A second tap on the same row takes it back out, so nothing stays chosen.
		assertTrue(CAPP.uploadfileMap.isEmpty());
		pick(list, 10);
		// notes.txt and rows 0 to 8 make 10 chosen files; the tap on row 9 is then refused with a
		// toast.
		for (int i = 0; i < 9; i++) {
			pick(list, i);
		}
		assertEquals(10, CAPP.uploadfileMap.size());
		pick(list, 9);
		assertEquals(picker.getString(R.string.tip_select_pic_num), toast());
		// Done ends the picker, and its result is handed to the writer.
		picker.findViewById(R.id.file_select_done).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(act).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// Each pick is a row: name, size and icon; a tap opens the file, delete removes it.
		assertEquals(11, files.getAdapter().getCount());
		row = cell(files, 0);
		assertEquals("notes.txt", text(row, R.id.phone_ace_att_file_name_id));
		assertEquals("11B", text(row, R.id.phone_ace_att_file_size_id));
		assertEquals(R.drawable.format_ico128_doc_img, icon(row, R.id.phone_ace_img_att_logo_id));
		row.findViewById(R.id.phone_ace_img_att_logo_id).performClick();
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// Tapping the icon opens the file itself through a file Uri.
		assertEquals(Uri.fromFile(notes), opened.getData());
		row.findViewById(R.id.phone_ace_att_img_delete_id).performClick();
		assertEquals(10, files.getAdapter().getCount());
		// After the delete, n01.txt moves up to cell 0.
		assertEquals("n01.txt", text(cell(files, 0), R.id.phone_ace_att_file_name_id));
	}

	private static TopicAttachmentBean file(File file) {
		// An attachment for a local file: its path, its name as title, and its length as size.
		TopicAttachmentBean att = new TopicAttachmentBean();
		att.localurl = file.getPath();
		att.title = file.getName();
		att.filesize = file.length();
		return att;
	}

	private static String get(String url) throws Exception {
		// Reads a URL from the stub server with plain Java and returns the body as UTF-8 text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void runService() {
		// The app only asks for the service; the test takes that recorded intent and runs
		// SendService's create and start command itself, with flags 0 and start id 1.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SendService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(SendService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void attachmentsAreUploadedAndSentWithTheTopic() throws Exception {
		File first = write("docs/a.txt", "part one".getBytes(StandardCharsets.UTF_8));
		// b.txt is written empty, so its upload is refused on the first send.
		File second = write("docs/b.txt", new byte[0]);
		ArticleDao dao = new ArticleDao(app);
		Article draft = new Article();
		draft.topicBean.forumid = 8;
		draft.topicBean.title = "带附件的帖子";
		draft.topicBean.content = "两个文件和一个链接，请查收。";
		draft.topicBean.attachments.add(file(first));
		draft.topicBean.attachments.add(file(second));
		TopicAttachmentBean link = new TopicAttachmentBean();
		link.title = "官网";
		link.actpath = "http://www.example.com/";
		link.isshow = 1;
		draft.topicBean.attachments.add(link);
		// The draft with two files and one link is saved before the drafts box opens, so it is the
		// box's row 0.
		dao.saveArticle(draft);

		// The drafts box opens the draft with its attachments; it is sent from there.
		SendingActivity box = Robolectric.buildActivity(SendingActivity.class).setup().get();
		ListView drafts = (ListView) box.findViewById(R.id.sending_list);
		cell(drafts, 0).findViewById(R.id.id_ly_cc).performClick();
		WriteTopicActivity writer = Robolectric.buildActivity(WriteTopicActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
		// Two files plus tile, and one link plus tile.
		assertEquals(3, ((GridView) writer.findViewById(R.id.write_topic_files)).getAdapter().getCount());
		assertEquals(2, ((GridView) writer.findViewById(R.id.write_topic_links)).getAdapter().getCount());
		writer.findViewById(R.id.write_topic_send).performClick();
		// The topic count is taken before the service runs, so a failed send must leave it
		// unchanged.
		int before = TopicStub.topicCount();
		runService();

		// The empty file is refused: failed after the first of three parts.
		waitFor(() -> box.getString(R.string.post_send_fail_tx).concat("40%").equals(text(cell(drafts, 0), R.id.outbox_textView_failure_id)));
		// The row's button turns to resend, the stored draft's status becomes 3 and no topic is
		// added.
		assertEquals(box.getString(R.string.btn_send_resend), text(cell(drafts, 0), R.id.ace_outbox_btn_repost_id));
		assertEquals(3, dao.getArticle(draft.topicBean.id).topicBean.status);
		assertEquals(before, TopicStub.topicCount());

		// b.txt now holds 9 bytes, so the resend can upload it; a successful send removes the
		// draft from the store.
		Files.write(second.toPath(), "part two!".getBytes(StandardCharsets.UTF_8));
		cell(drafts, 0).findViewById(R.id.ace_outbox_btn_repost_id).performClick();
		runService();
		waitFor(() -> dao.getArticles().isEmpty());
		assertEquals(before + 1, TopicStub.topicCount());
		// The stub's topic list for forum 8 is read as JSON and its first topic taken.
		Map<?, ?> topic = (Map<?, ?>) ((List<?>) new Gson().fromJson(get("http://sjgs.portal.example/sjgs/api/topiclist.aspx?forumid=8"),
				Map.class).get("topiclist")).get(0);
		assertEquals("带附件的帖子", topic.get("title"));
		List<?> exlist = (List<?>) topic.get("topicexlist");
		assertEquals(3, exlist.size());
		Map<?, ?> a = (Map<?, ?>) exlist.get(0);
		Map<?, ?> b = (Map<?, ?>) exlist.get(1);
		Map<?, ?> url = (Map<?, ?>) exlist.get(2);
		// Gson reads JSON numbers as doubles, so the sizes print as 8.0 and 9.0: part one is 8
		// bytes and part two! is 9.
		assertEquals("a.txt txt 8.0", a.get("title") + " " + a.get("exfiletype") + " " + a.get("filesize"));
		assertEquals("b.txt txt 9.0", b.get("title") + " " + b.get("exfiletype") + " " + b.get("filesize"));
		// The link is sent as type url with size 0 and its address as actpath.
		assertEquals("官网 url 0.0 http://www.example.com/", url.get("title") + " " + url.get("exfiletype") + " " + url.get("filesize") + " " + url.get("actpath"));
		// Each file's actpath is where the stub keeps its upload; reading it back must give the
		// file's contents.
		assertEquals("part one", get((String) a.get("actpath")));
		assertEquals("part two!", get((String) b.get("actpath")));
	}
}
