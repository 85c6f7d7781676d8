/*
 * Robolectric tests of topic writing against a stub server: sending a topic, inserting face
 * pictures, downloading face packs, the drafts box and drafts kept by the back key. setUp starts
 * the stub server, empties the static SendService.queue and SendingActivity.sendingList, and logs
 * in a fresh account. Each test builds WriteTopicActivity through writeTopic, acts on its views,
 * and, where a send or download is started, runs that service with runService from the intent the
 * app started. waitFor then polls until the stub server, the ArticleDao or the views show the
 * outcome.
 */
package com.solrano.sendtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.login.LoginAct;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.dao.ArticleDao;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sendtopic.service.FaceDownloadService;
import com.solrano.sendtopic.util.FacesManager;
import com.solrano.sendtopic.view.HorizontalListView;
import com.solrano.sendtopic.view.MyImgScroll;
import com.solrano.sjgslib.bean.FaceBean;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SendTopicTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both collections are static, so they are emptied here; the counts asserted later, such
		// as one article in sendingList, then start from zero.
		SendService.queue.clear();
		SendingActivity.sendingList.clear();
		// Each run makes a new account and logs it in through LoginAct; waiting until the login
		// screen finishes means the session exists before any topic is written.
		int id = AccountStub.newAccount("写手", "pwd123", "");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
	}

	/**
	 * Polls the condition, returning at once if it is already true; otherwise it idles the main
	 * looper so posted callbacks and results get delivered, sleeps 20 ms and retries, failing with
	 * "timed out" once 10000 ms have passed.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/**
	 * The toast carries its own view, so its text is read from the id_show_text child rather than
	 * from the toast's plain text.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.id_show_text)).getText().toString();
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Bytes are collected first and decoded once as UTF-8, so multi-byte Chinese titles in
			// the list JSON come out whole.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
			return out.toString("UTF-8");
		}
	}

	/**
	 * forumid 7 and isinrequesttopic are what later show up as the draft's forumid and isquestion
	 * and as the query forumid=7&isquestion=1.
	 */
	private WriteTopicActivity writeTopic() {
		Intent intent = new Intent(app, WriteTopicActivity.class).putExtra("userid", 1).putExtra("isinrequesttopic", true)
				.putExtra("forumid", 7);
		return Robolectric.buildActivity(WriteTopicActivity.class, intent).setup().get();
	}

	/** Runs the service from the intent the app started it with. */
	private <T extends android.app.Service> void runService(Class<T> type) {
		// getNextStartedService consumes the intent; the class check applies only when the intent
		// names a component, an implicit intent passing it as is. startCommand gets flags 0 and
		// start id 1.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(type.getName(), started.getComponent() != null ? started.getComponent().getClassName() : type.getName());
		Robolectric.buildService(type, started).create().startCommand(0, 1);
	}

	@Test
	public void aWrittenTopicIsSentAndListedByTheServer() throws Exception {
		WriteTopicActivity act = writeTopic();
		GridView types = (GridView) act.findViewById(R.id.write_topic_types);
		// Tapping the cell at position 2 makes selectedTypeIndex 2, which the server list later
		// reports as typeid 3.
		types.getAdapter().getView(2, null, types).findViewById(R.id.phone_ace_layout_submenu_id).performClick();
		assertEquals(2, WriteTopicActivity.selectedTypeIndex);
		EditText title = (EditText) act.findViewById(R.id.write_topic_title);
		((EditText) act.findViewById(R.id.write_topic_content)).setText("这个手机怎么刷机才好呢？");
		// A two-character title is refused with the len_title_3 toast and no service is started;
		// the four-character title below passes.
		title.setText("刷机");
		act.findViewById(R.id.write_topic_send).performClick();
		assertEquals(act.getString(R.string.len_title_3), toast());
		assertNull(shadowOf(app).getNextStartedService());

		title.setText("怎么刷机");
		act.findViewById(R.id.write_topic_send).performClick();
		// A sent topic finishes the screen and is held in three places at once: one stored
		// article, one entry in sendingList and the head of SendService.queue.
		assertTrue(act.isFinishing());
		ArticleDao dao = new ArticleDao(app);
		assertEquals(1, dao.getArticles().size());
		assertEquals(1, SendingActivity.sendingList.size());
		assertEquals("怎么刷机", SendService.queue.peek().topicBean.title);
		int before = TopicStub.topicCount();
		runService(SendService.class);
		// Success is only counted once the service has removed the article from both the DAO and
		// sendingList.
		waitFor(() -> dao.getArticles().isEmpty() && SendingActivity.sendingList.isEmpty());
		assertEquals(before + 1, TopicStub.topicCount());
		String list = get("http://sjgs.portal.example/sjgs/api/topiclist.aspx?forumid=7&isquestion=1");
		assertTrue(list.contains("\"title\":\"怎么刷机\"") && list.contains("\"typeid\":3"));
	}

	/**
	 * Clicking the built cell runs its insert or delete handler; the returned item is the FaceBean
	 * at that position, so its flag can be compared with the text inserted.
	 */
	private static FaceBean tap(GridView page, int position) {
		View cell = page.getAdapter().getView(position, null, page);
		cell.performClick();
		return (FaceBean) page.getAdapter().getItem(position);
	}

	/**
	 * The page is obtained by asking the pager's adapter to instantiate it at the given index,
	 * then cast to GridView.
	 */
	private static GridView page(WriteTopicActivity act, int index) {
		MyImgScroll scroll = (MyImgScroll) act.findViewById(R.id.sjgs_faces_viewflipper);
		return (GridView) scroll.getAdapter().instantiateItem(scroll, index);
	}

	private static HorizontalListView packs(WriteTopicActivity act) {
		return (HorizontalListView) act.findViewById(R.id.sjgs_faces_hor_listview);
	}

	@Test
	public void classicFacesInsertAsPicturesAndDelete() throws Exception {
		WriteTopicActivity act = writeTopic();
		act.findViewById(R.id.write_topic_face_btn).performClick();
		// The pack strip is filled asynchronously; three packs are expected, with the pack at
		// index 1 named 兔斯基.
		waitFor(() -> packs(act).getAdapter() != null && packs(act).getAdapter().getCount() == 3);
		assertEquals("兔斯基", ((com.solrano.sjgslib.bean.FaceTypeBean) packs(act).getAdapter().getItem(1)).name);
		GridView classic = page(act, 0);
		// The classic page has 33 cells, and position 32 is the delete cell used below.
		assertEquals(33, classic.getAdapter().getCount());
		EditText content = (EditText) act.findViewById(R.id.write_topic_content);
		content.setText("好");
		content.setSelection(1);
		assertEquals("BQ1001", tap(classic, 0).flag);
		assertEquals("好BQ1001", content.getText().toString());
		// The flag text "BQ1001" sits after "好" and is covered by one ImageSpan over characters 0
		// to 7, so it shows as a picture.
		assertEquals(1, content.getText().getSpans(0, 7, ImageSpan.class).length);
		// Delete removes the whole flag, not one character, leaving "好".
		tap(classic, 32);
		assertEquals("好", content.getText().toString());

		StringBuilder full = new StringBuilder();
		while (full.length() < 250) {
			full.append('字');
		}
		content.setText(full);
		// With 250 characters present the insert is refused with the length toast and the text
		// keeps its 250 characters.
		tap(classic, 1);
		assertEquals("很抱歉，您的输入超过了最大字数256", ShadowToast.getTextOfLatestToast());
		assertEquals(250, content.getText().length());
	}

	@Test
	public void aFacePackDownloadsPagesAndInsertsOrFailsBack() throws Exception {
		WriteTopicActivity act = writeTopic();
		act.findViewById(R.id.write_topic_face_btn).performClick();
		waitFor(() -> packs(act).getAdapter() != null && packs(act).getAdapter().getCount() == 3);
		// Pack 1 is not yet downloaded, so tapping it shows the not-downloaded panel with the
		// pack's name instead of faces.
		packs(act).getAdapter().getView(1, null, packs(act)).findViewById(R.id.sjgs_faces_btm_btn_layout_id).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.sjgs_face_no_downd_total_layout).getVisibility());
		assertEquals("兔斯基", ((TextView) act.findViewById(R.id.sjgs_face_no_downd_name)).getText().toString());
		TextView button = (TextView) act.findViewById(R.id.sjgs_face_no_downd_btn);
		button.performClick();
		assertEquals(act.getString(R.string.solrano_sjgs_face_loading_now), button.getText().toString());
		// peek leaves the intent in place so runService can take the same intent afterwards; its
		// action, package, type 3 and face_name are what FaceDownloadService is started with.
		Intent started = shadowOf(app).peekNextStartedService();
		assertEquals(FacesManager.MSG_ALARM, started.getAction());
		assertEquals(app.getPackageName(), started.getPackage());
		assertEquals(3, started.getIntExtra("type", 0));
		assertEquals("兔斯基", started.getStringExtra("face_name"));
		runService(FaceDownloadService.class);
		waitFor(() -> act.findViewById(R.id.sjgs_faces_viewflipper).getVisibility() == View.VISIBLE);
		// 18 faces, 14 a page and the delete cell: two pages, two dots.
		assertEquals(2, ((MyImgScroll) act.findViewById(R.id.sjgs_faces_viewflipper)).getAdapter().getCount());
		assertEquals(2, ((android.view.ViewGroup) act.findViewById(R.id.sjgs_faces_pagepoint)).getChildCount());
		EditText content = (EditText) act.findViewById(R.id.write_topic_content);
		// The first face of the downloaded pack inserts its flag "BQ10101" into the empty content
		// as one picture.
		assertEquals("BQ10101", tap(page(act, 0), 0).flag);
		assertEquals("BQ10101", content.getText().toString());
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, 7, ImageSpan.class).length);

		// breakPack makes the stub fail downloads of pack 小黄鸡; the finally block restores it so
		// other tests get a working pack even when an assertion here fails.
		TopicStub.breakPack("小黄鸡", true);
		try {
			packs(act).getAdapter().getView(2, null, packs(act)).findViewById(R.id.sjgs_faces_btm_btn_layout_id).performClick();
			button.performClick();
			assertEquals(act.getString(R.string.solrano_sjgs_face_loading_now), button.getText().toString());
			runService(FaceDownloadService.class);
			// On a failed download the button returns to the loading_pripare text and the
			// not-downloaded panel stays shown.
			waitFor(() -> act.getString(R.string.solrano_sjgs_face_loading_pripare).equals(button.getText().toString()));
			assertEquals(View.VISIBLE, act.findViewById(R.id.sjgs_face_no_downd_total_layout).getVisibility());
		} finally {
			TopicStub.breakPack("小黄鸡", false);
		}
	}

	/**
	 * Stores an article with the given status and rate; in the box below status 0 shows 发送, 1
	 * shows the rate as send progress with a stop button, 5 shows resend, and 3 shows the rate as
	 * a failure percentage.
	 */
	private static Article draft(ArticleDao dao, String title, int status, int rate) {
		Article article = new Article();
		article.topicBean.forumid = 7;
		article.topicBean.title = title;
		article.topicBean.content = "一篇草稿的内容，足够长了";
		article.topicBean.status = status;
		article.rate = rate;
		dao.saveArticle(article);
		return article;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void draftsBoxStopsResendsOpensAndDeletes() throws Exception {
		ArticleDao dao = new ArticleDao(app);
		Article editable = draft(dao, "可编辑的", 0, 0);
		Article sending = draft(dao, "发送中的", 1, 40);
		draft(dao, "暂停的", 5, 20);
		Article failed = draft(dao, "失败的", 3, 10);
		SendingActivity.addArticle(sending);
		// The service runs (its stop receiver is registered) with this article in its queue.
		Robolectric.buildService(SendService.class).create();
		SendService.queue.offer(sending);

		SendingActivity act = Robolectric.buildActivity(SendingActivity.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.sending_list);
		// The box lists the four stored drafts in the order they were saved.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("发送", text(row(list, 0), R.id.ace_outbox_btn_repost_id));
		assertEquals(act.getString(R.string.post_speed_text) + "40%", text(row(list, 1), R.id.outbox_textView));
		assertEquals(act.getString(R.string.btn_send_stop), text(row(list, 1), R.id.ace_outbox_btn_repost_id));
		assertEquals(act.getString(R.string.btn_send_resend), text(row(list, 2), R.id.ace_outbox_btn_repost_id));
		assertEquals(act.getString(R.string.post_send_fail_tx) + "10%", text(row(list, 3), R.id.outbox_textView_failure_id));

		// Stop: paused and stored, and the service drops it.
		row(list, 1).findViewById(R.id.ace_outbox_btn_repost_id).performClick();
		// Idling the looper lets the stop take effect before the stored status (5) and the queue
		// are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(5, dao.getArticle(sending.topicBean.id).topicBean.status);
		assertFalse(SendService.queue.contains(sending));

		// Resend offline: refused; online: queued, the service started, and the stopped post is sent.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the resend of the failed draft is refused with a toast and its
		// status stays 3; the saved network info is restored afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		row(list, 3).findViewById(R.id.ace_outbox_btn_repost_id).performClick();
		assertEquals(act.getString(R.string.tips_no_result_no_network), toast());
		assertEquals(3, failed.topicBean.status);
		shadowOf(cm).setActiveNetworkInfo(network);
		// The paused row's own adapter object is checked, since resending sets status 1 on it and
		// queues it.
		Article shownPaused = (Article) list.getAdapter().getItem(1);
		row(list, 1).findViewById(R.id.ace_outbox_btn_repost_id).performClick();
		assertEquals(1, shownPaused.topicBean.status);
		assertTrue(SendService.queue.contains(shownPaused));
		runService(SendService.class);
		// Sent, it leaves the drafts and the box.
		waitFor(() -> dao.getArticle(shownPaused.topicBean.id) == null && list.getAdapter().getCount() == 3);

		// A tap opens the draft to edit.
		row(list, 0).findViewById(R.id.id_ly_cc).performClick();
		Intent edit = shadowOf(act).getNextStartedActivity();
		// The edit intent carries 6 under the "intent" key, and the writing screen built from it
		// shows the draft's title.
		assertEquals(6, edit.getIntExtra("intent", 0));
		WriteTopicActivity writer = Robolectric.buildActivity(WriteTopicActivity.class, edit).setup().get();
		assertEquals("可编辑的", ((EditText) writer.findViewById(R.id.write_topic_title)).getText().toString());
		writer.findViewById(R.id.write_topic_drafts).performClick();
		assertEquals(SendingActivity.class.getName(), shadowOf(writer).getNextStartedActivity().getComponent().getClassName());

		// A long press offers delete.
		View first = row(list, 0);
		// A long press opens a popup whose delete entry removes the draft from the DAO and the
		// list, three rows becoming two.
		first.findViewById(R.id.id_ly_cc).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delete_text).performClick();
		assertNull(dao.getArticle(editable.topicBean.id));
		assertEquals(2, list.getAdapter().getCount());
	}

	/**
	 * Both down and up are dispatched, as a real back press sends a pair.
	 */
	private static void pressBack(Activity act) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aTopicLeftWithTheBackKeyStaysAnEditableDraft() throws Exception {
		// Left unsent with the back key: an editable draft (status 0) in the box.
		WriteTopicActivity act = writeTopic();
		((EditText) act.findViewById(R.id.write_topic_title)).setText("没写完");
		((EditText) act.findViewById(R.id.write_topic_content)).setText("还在想");
		pressBack(act);
		assertTrue(act.isFinishing());
		ArticleDao dao = new ArticleDao(app);
		assertEquals(1, dao.getArticles().size());
		Article kept = dao.getArticles().get(0);
		assertEquals(0, kept.topicBean.status);
		assertTrue(kept.topicBean.isquestion);
		assertEquals(7, kept.topicBean.forumid);

		// The controller is kept so the box can be paused while the writer is open and resumed
		// afterwards.
		org.robolectric.android.controller.ActivityController<SendingActivity> box = Robolectric.buildActivity(SendingActivity.class).setup();
		ListView list = (ListView) box.get().findViewById(R.id.sending_list);
		assertEquals("没写完", text(row(list, 0), R.id.ace_outbox_send_file_name_id));
		assertEquals("发送", text(row(list, 0), R.id.ace_outbox_btn_repost_id));

		// Opened from the box and left again, it keeps the edits.
		row(list, 0).findViewById(R.id.id_ly_cc).performClick();
		box.pause();
		WriteTopicActivity writer = Robolectric.buildActivity(WriteTopicActivity.class, shadowOf(box.get()).getNextStartedActivity()).setup().get();
		assertEquals("还在想", ((EditText) writer.findViewById(R.id.write_topic_content)).getText().toString());
		((EditText) writer.findViewById(R.id.write_topic_title)).setText("写完了的帖子");
		((EditText) writer.findViewById(R.id.write_topic_content)).setText("还在想，现在想好了怎么写。");
		pressBack(writer);
		// Resuming the box refreshes its rows, so the edited title is seen in row 0 and no second
		// draft is added.
		box.resume();
		assertEquals(1, dao.getArticles().size());
		assertEquals("还在想，现在想好了怎么写。", dao.getArticle(kept.topicBean.id).topicBean.content);
		assertEquals("写完了的帖子", text(row(list, 0), R.id.ace_outbox_send_file_name_id));

		// Its 发送 sends it.
		int before = TopicStub.topicCount();
		// 发送 on a status 0 draft queues it, and running the started service sends it.
		row(list, 0).findViewById(R.id.ace_outbox_btn_repost_id).performClick();
		runService(SendService.class);
		waitFor(() -> dao.getArticles().isEmpty());
		assertEquals(before + 1, TopicStub.topicCount());

		// Nothing written: nothing kept.
		pressBack(writeTopic());
		assertTrue(dao.getArticles().isEmpty());
	}
}
