/*
 * Drives the topic screen (DetailAct) in Robolectric against the server that StubServer.start
 * brings up: the topic's head and body, its first replies, replying with faces, the full reply
 * list in ReplyActivity and the author-only filter. detail opens a topic by id and waits until it
 * has loaded or shown an error, and waitFor drains the main looper while background reads finish.
 * Face packs are fetched by running FaceDownloadService by hand into the folder FacesManager
 * names, and removePack deletes them after each test. The view-walking helpers read the text views
 * and images that the screen builds for each body and reply.
 */
package com.solrano.sjgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.lexungallery.entity.infoBean;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.login.LoginAct;
import com.solrano.sendtopic.service.FaceDownloadService;
import com.solrano.sendtopic.util.FacesManager;
import com.solrano.sendtopic.view.HorizontalListView;
import com.solrano.sjgs.view.MyImageView;
import com.solrano.sjgs.view.ReplyListView;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.ForumStub;
import com.solrano.stubserver.StubServer;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A topic's detail, its replies and replying, against the forum stand-in (ForumStub). */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {
	/**
	 * The Robolectric application, used to build intents, to take started services from its shadow
	 * and to find face files.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each topic is read from a freshly started StubServer.
		StubServer.start();
		// Reports external storage as mounted, so code that checks the storage state finds it
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The faces folder is the process's (FacesManager computes it once): the packs a test fetched
	 * are taken away again, so that the next test finds none on the device.
	 */
	@After
	public void removePack() {
		for (String name : new String[] { "兔斯基", "小黄鸡" }) {
			// A pack's folder must be emptied first, because File.delete does not remove a
			// directory that still has files; listFiles gives null when the folder is missing, so
			// the loop is skipped.
			File pack = new File(FacesManager.initCachePath(), name);
			File[] files = pack.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			pack.delete();
			// The downloaded archive next to the folder is removed too.
			new File(pack.getPath() + ".zip").delete();
		}
	}

	/**
	 * Polls the condition, running posted main-looper tasks and sleeping 20 ms between checks, and
	 * fails with "timed out" after 10000 ms.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** A topic's screen opened with its topicid alone, once it has read the topic (or failed to). */
	private DetailAct detail(String title) throws Exception {
		return detail(ForumStub.topicId(title));
	}

	private DetailAct detail(int topicid) throws Exception {
		DetailAct act = Robolectric.buildActivity(DetailAct.class, new Intent(app, DetailAct.class).putExtra("topicid", topicid))
				.setup().get();
		View status = act.findViewById(R.id.sjgs_detail_status);
		// Stops when the status view is gone (the topic loaded) or shows anything but the loading
		// text, so an error such as an unknown id also returns.
		waitFor(() -> status.getVisibility() == View.GONE || !act.getString(R.string.sjgs_detail_loading).equals(text(status)));
		return act;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(Activity act, int id) {
		return text(act.findViewById(id));
	}

	private static ReplyListView replies(Activity act) {
		return (ReplyListView) act.findViewById(R.id.ace_post_comment_list_id);
	}

	private static String nick(Activity act, int row) {
		// Reads the row attached to the reply list, not a view built from an adapter.
		return text(replies(act).getChildAt(row).findViewById(R.id.sjgs_reply_nick));
	}

	/** The text a reply row says (its body's first text). */
	private static String said(View row) {
		// Takes the first TextView in depth-first order under the reply's body.
		return text(all(row.findViewById(R.id.sjgs_reply_content), TextView.class, new ArrayList<>()).get(0));
	}

	/** The views of a kind under a view, in order. */
	private static <T extends View> List<T> all(View view, Class<T> type, List<T> into) {
		if (type.isInstance(view)) {
			into.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all(((ViewGroup) view).getChildAt(i), type, into);
		}
		return into;
	}

	private static boolean loaded(ImageView image, int placeholder) {
		// Counts an image as loaded only when it holds a bitmap that was not created from the
		// placeholder resource.
		return image.getDrawable() instanceof BitmapDrawable && shadowOf(image.getDrawable()).getCreatedFromResId() != placeholder;
	}

	private void signIn(String id, String password) throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(id);
		((EditText) login.findViewById(R.id.enter_password)).setText(password);
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
	}

	/** Opens act's faces panel and fetches its pack at position (FaceDownloadService) till face's file is on the device. */
	private void fetchPack(DetailAct act, int position, String face) throws Exception {
		// Opens the faces panel and waits for its 3 packs.
		act.findViewById(R.id.phone_ace_imgbt_face_id).performClick();
		HorizontalListView packs = (HorizontalListView) act.findViewById(R.id.sjgs_faces_hor_listview);
		waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 3);
		// The tap goes to the pack's button on a view built from the adapter, which selects the
		// pack; the download button is then tapped.
		packs.getAdapter().getView(position, null, packs).findViewById(R.id.sjgs_faces_btm_btn_layout_id).performClick();
		act.findViewById(R.id.sjgs_face_no_downd_btn).performClick();
		// Robolectric does not run started services by itself, so the test builds
		// FaceDownloadService from the started intent and delivers the start command.
		Robolectric.buildService(FaceDownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> new File(FacesManager.FaceStoreTool.getFaceLocalPath(app, face)).isFile());
	}

	@Test
	public void aTopicShowsItsHeadItsBodyAndItsFirstReplies() throws Exception {
		DetailAct act = detail("如何获取root权限");
		// The read count before this open; reopening the topic later must raise it by one.
		int reads = Integer.parseInt(text(act, R.id.ace_post_browse_number_id));
		assertEquals("如何获取root权限", text(act, R.id.include_head_nomal_title));
		assertEquals("如何获取root权限", text(act, R.id.ace_post_title_text_id));
		assertEquals("赏50分", text(act, R.id.ace_mark_bounty_text_id));
		assertEquals("已解决", text(act, R.id.ace_detail_mark_solve_id));
		assertEquals("剩4天", text(act, R.id.ace_post_detail_text_remaining_day_id));
		assertEquals("老张", text(act, R.id.ace_post_text_nickname_id));
		assertEquals("10004", text(act, R.id.ace_post_text_useid_id));
		assertEquals("2段", text(act, R.id.ace_post_text_use_duan_id));
		assertEquals("3天前", text(act, R.id.ace_post_text_post_time_id));
		assertEquals("2", text(act, R.id.ace_post_comment_number_id));
		// The author's avatar must replace the large default picture.
		waitFor(() -> loaded((ImageView) act.findViewById(R.id.ace_post_img_head_id), R.drawable.picture_default_large_img));

		// The body: text with its entities decoded and a face drawn, a link, two pictures (their
		// small copies) that open the photo viewer.
		View body = act.findViewById(R.id.detail_content);
		// The first text view holds the opening text, with its entities decoded and one face drawn
		// as an ImageSpan.
		Spanned first = (Spanned) all(body, TextView.class, new ArrayList<>()).get(0).getText();
		assertTrue(first.toString().startsWith("获取root之前先备份数据 <重要> & 解锁BL。"));
		assertEquals(1, first.getSpans(0, first.length(), ImageSpan.class).length);
		// Keeps the last URLSpan found across all the body's text views.
		URLSpan link = null;
		for (TextView tv : all(body, TextView.class, new ArrayList<>())) {
			for (URLSpan span : tv.getUrls()) {
				link = span;
			}
		}
		assertEquals("http://bbs.portal.example/root", link.getURL());
		List<MyImageView> pictures = new ArrayList<>();
		for (MyImageView image : all(body, MyImageView.class, new ArrayList<>())) {
			// Pictures carry id_mygif; other MyImageViews in the body are faces.
			if (image.getId() == R.id.id_mygif) {
				pictures.add(image);
			}
		}
		assertEquals(2, pictures.size());
		waitFor(() -> loaded(pictures.get(1), R.drawable.default_detail_image));
		// A width of 240 shows that the small copy was loaded.
		assertEquals(240, ((BitmapDrawable) pictures.get(1).getDrawable()).getBitmap().getWidth());
		pictures.get(1).performClick();
		Intent viewer = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoDetilActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer opens on the tapped picture's position and receives the full-size addresses
		// of every picture.
		assertEquals(1, viewer.getIntExtra("POSITION", -1));
		@SuppressWarnings("unchecked")
		List<infoBean> shown = (List<infoBean>) viewer.getSerializableExtra("RESULT_LIST");
		assertEquals("http://sjgs.portal.example/sjgs/pic/root1.png", shown.get(0).url);
		assertEquals("http://sjgs.portal.example/sjgs/pic/root2.png", shown.get(1).url);

		// The first replies, newest first; no more to see.
		assertEquals("全部评论(2)", text(act, R.id.ace_post_detail_comment_number_id));
		assertEquals(2, replies(act).getChildCount());
		assertEquals("阿花", nick(act, 0));
		// Only the second reply carries the best-answer mark.
		assertEquals(View.VISIBLE, replies(act).getChildAt(1).findViewById(R.id.sjgs_reply_best).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.ace_dstail_look_more).getVisibility());

		// A pack's face shows from its file once the pack is on the device.
		fetchPack(act, 1, "BQ10101");
		// Opened again after the pack is on the device, the body shows a face as an image with a
		// drawable.
		DetailAct again = detail("如何获取root权限");
		assertEquals(reads + 1, Integer.parseInt(text(again, R.id.ace_post_browse_number_id)));
		waitFor(() -> {
			for (MyImageView image : all(again.findViewById(R.id.detail_content), MyImageView.class, new ArrayList<>())) {
				if (image.getId() != R.id.id_mygif && image.getDrawable() != null) {
					return true;
				}
			}
			return false;
		});

		DetailAct none = detail("充电很慢是电池的问题吗");
		// With no replies, the empty layout shows and the count reads 0.
		assertEquals(View.VISIBLE, none.findViewById(R.id.ace_post_comment_list_empty).getVisibility());
		assertEquals("暂时没有评论", text(none, R.id.show_error_status_text));
		assertEquals("全部评论(0)", text(none, R.id.ace_post_detail_comment_number_id));
		// An id the server does not know leaves the error text in the status view.
		assertEquals("帖子不存在", text(detail(99999), R.id.sjgs_detail_status));
	}

	@Test
	public void aReplyGoesOnTopCountsAndOpensTheHiddenPart() throws Exception {
		DetailAct act = detail("分享一个省电设置");
		EditText input = (EditText) act.findViewById(R.id.ace_endit_comment_content_id);
		View send = act.findViewById(R.id.leuxn_btn_send_id);
		// Before a reply the tip shows and the hidden part stays hidden.
		assertEquals(View.VISIBLE, act.findViewById(R.id.acr_post_deatil_text_tip_id).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.ace_post_hide_main).getVisibility());
		send.performClick();
		// An empty input is refused with a toast before any sign-in check.
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		// Signed out, the login screen opens instead of the reply being sent.
		input.setText("谢谢分享BQ1001");
		send.performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// The face button swaps the faces panel and the keyboard.
		View faces = act.findViewById(R.id.phone_ace_imgbt_face_id);
		faces.performClick();
		assertEquals(View.VISIBLE, act.faceManager.getTotalLayout().getVisibility());
		// The button's icon follows the panel: the keyboard icon while the panel is open, the face
		// icon once it is closed.
		assertEquals(R.drawable.click_ico_comment_keyboard, shadowOf(((ImageView) faces).getDrawable()).getCreatedFromResId());
		faces.performClick();
		assertEquals(View.GONE, act.faceManager.getTotalLayout().getVisibility());
		assertEquals(R.drawable.click_ico_comment_face, shadowOf(((ImageView) faces).getDrawable()).getCreatedFromResId());

		// With 小黄鸡's pack on the device, the reply also holds one of its faces.
		fetchPack(act, 2, "BQ10203");
		input.setText("谢谢分享BQ1001BQ10203");

		int id = AccountStub.newAccount("回帖人", "pwd123", "");
		signIn(String.valueOf(id), "pwd123");
		// The reply count before sending; the new reply must add exactly one row, at the top.
		int before = replies(act).getChildCount();
		send.performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, replies(act).getChildCount());
		assertEquals("回帖人", nick(act, 0));
		View body = replies(act).getChildAt(0).findViewById(R.id.sjgs_reply_content);
		Spanned said = (Spanned) all(body, TextView.class, new ArrayList<>()).get(0).getText();
		assertTrue(said.toString().startsWith("谢谢分享"));
		assertEquals(1, said.getSpans(0, said.length(), ImageSpan.class).length);
		assertEquals("全部评论(" + (before + 1) + ")", text(act, R.id.ace_post_detail_comment_number_id));
		// The input is cleared after a successful send.
		assertEquals("", input.getText().toString());
		// The last entry that LotteryCountTask recorded is the session id, 3 and the replier's id,
		// joined by commas.
		assertEquals(SystemUtil.getSid(act) + ",3," + id, LotteryCountTask.CALLS.get(LotteryCountTask.CALLS.size() - 1));
		// Replied, the hidden part shows.
		assertEquals(View.GONE, act.findViewById(R.id.acr_post_deatil_text_tip_id).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.ace_post_hide_main).getVisibility());
		assertTrue(text(all(act.findViewById(R.id.ace_post_hide_main), TextView.class, new ArrayList<>()).get(0))
				.startsWith("设置→电池→省电模式"));
		// The server keeps it: opened again, the topic lists it first and shows its replier the hidden part.
		DetailAct again = detail("分享一个省电设置");
		assertEquals("回帖人", nick(again, 0));
		// As the server splits it: the classic face in the text, the pack's face read whole (not
		// BQ1020 and "3") and shown from its file.
		View kept = replies(again).getChildAt(0).findViewById(R.id.sjgs_reply_content);
		List<TextView> texts = all(kept, TextView.class, new ArrayList<>());
		// The stored reply has a single text view; the pack's face is shown as an image beside it.
		assertEquals(1, texts.size());
		Spanned keptText = (Spanned) texts.get(0).getText();
		assertEquals(1, keptText.getSpans(0, keptText.length(), ImageSpan.class).length);
		waitFor(() -> {
			for (MyImageView image : all(kept, MyImageView.class, new ArrayList<>())) {
				if (image.getDrawable() != null) {
					return true;
				}
			}
			return false;
		});
		// The hidden part shows on reopening too, since this account has replied.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ace_post_hide_main).getVisibility());

		// A locked topic takes no reply and tells why.
		DetailAct locked = detail("系统更新后耗电变快");
		// A locked topic hides the reply bar and shows the lock layout with its message.
		assertEquals(View.GONE, locked.findViewById(R.id.solrano_edit_comment_layout_id).getVisibility());
		assertEquals(View.VISIBLE, locked.findViewById(R.id.ace_layout_lock_id).getVisibility());
		assertEquals("此帖已被锁定\n不能再回复", text(locked, R.id.ace_post_lock_text_time_id));
	}

	@Test
	public void overTenRepliesOpenAllOfThemTwentyAPage() throws Exception {
		DetailAct act = detail("大家的手机都用了多久了");
		// The topic screen shows only the first 10 of its 25 replies, plus a link to see more.
		assertEquals(10, replies(act).getChildCount());
		View more = act.findViewById(R.id.ace_dstail_look_more);
		assertEquals("查看更多", text(more));
		more.performClick();
		Intent all = shadowOf(act).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(ForumStub.topicId("大家的手机都用了多久了"), all.getIntExtra("topicid", 0));
		assertEquals(1, all.getIntExtra("tc", 0));
		assertEquals(25, all.getIntExtra("rlyCount", 0));
		assertTrue(all.hasExtra("islogin "));
		assertTrue(all.getBooleanExtra("canreply", false));
		// The 10 replies already shown are passed on as JSON.
		List<RlyFloorBean> first = new Gson().fromJson(all.getStringExtra("rlylist"), new TypeToken<List<RlyFloorBean>>() {
		}.getType());
		assertEquals(10, first.size());

		ReplyActivity page = Robolectric.buildActivity(ReplyActivity.class, all).setup().get();
		assertEquals("大家的手机都用了多久了", text(page, R.id.include_head_nomal_title));
		// The reply page leaves the topic's own body hidden.
		assertEquals(View.GONE, page.findViewById(R.id.ace_post_main).getVisibility());
		// The reply page reads 20 a page, newest first, so the top row is floor 25.
		waitFor(() -> replies(page).getChildCount() == 20);
		View top = replies(page).getChildAt(0);
		assertTrue(said(top).startsWith("第25个回答"));
		assertEquals("25楼", text(top.findViewById(R.id.sjgs_reply_floor)));
		ScrollView scroll = (ScrollView) page.findViewById(R.id.sjgs_detail_scroll);
		// Waits until the content is taller than the scroll view, otherwise scrolling to the
		// bottom would not move.
		waitFor(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// Reaching the bottom reads the remaining 5, giving 25 rows that end at floor 1.
		waitFor(() -> replies(page).getChildCount() == 25);
		assertEquals("1楼", text(replies(page).getChildAt(24).findViewById(R.id.sjgs_reply_floor)));
	}

	@Test
	public void onlyTheAuthorsRepliesThenAllAgain() throws Exception {
		DetailAct act = detail("大家的手机都用了多久了");
		View onlyAuthor = act.findViewById(R.id.sjgs_detail_only_author);
		onlyAuthor.performClick();
		// The filter leaves only the author's 5 replies.
		waitFor(() -> replies(act).getChildCount() == 5);
		for (int i = 0; i < 5; i++) {
			assertEquals("机友甲", nick(act, i));
		}
		// Scrolled so that the replies' head is at the top (or as far as the page goes).
		ScrollView scroll = (ScrollView) act.findViewById(R.id.sjgs_detail_scroll);
		int head = act.findViewById(R.id.sjgs_detail_comment_head).getTop();
		assertTrue(head > 0);
		// The scroll cannot pass content height minus view height, so the expected position is the
		// lower of that and the head's top, e.g. head 1500, content 1800, view 800 gives 1000.
		Callable<Boolean> atHead = () -> scroll.getScrollY() == Math.min(head, scroll.getChildAt(0).getHeight() - scroll.getHeight());
		waitFor(atHead);

		scroll.scrollTo(0, 0);
		// A second tap turns the filter off and reads the first 20 replies of everyone again.
		onlyAuthor.performClick();
		waitFor(() -> replies(act).getChildCount() == 20);
		assertFalse("机友甲".equals(nick(act, 0)));
		// Switching back scrolls to the replies' head again, from a scroll position of 0.
		waitFor(atHead);
	}
}
