/*
 * Drives the friend screens end to end under Robolectric against StubServer. Most tests sign a
 * fresh account in through LoginAct and then click through real activities. The helpers share one
 * pattern: a click is performed, then waitFor polls a condition while pumping the main looper
 * until a tip dialog, a visibility change or a started intent appears. Intents a screen would
 * start are read from its Robolectric shadow and passed to buildActivity to open the next screen,
 * so chains such as card to note screen or card to check screen run without a real activity stack.
 * setUp starts the server and fetches ServiceController2, and tearDown stops that controller.
 */
package com.solrano.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.LoginAct;
import com.solrano.message.friend.activity.FriendAddListActivity;
import com.solrano.message.friend.activity.FriendCheckActivity;
import com.solrano.message.friend.activity.FriendPaperChangeNoteActiviy;
import com.solrano.message.friend.activity.GuaidingActivity;
import com.solrano.message.friend.activity.MinePaperChangeSignActiviy;
import com.solrano.message.friend.activity.MineSuggestionActivity;
import com.solrano.message.group.UserCardAct;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.MessageStub;
import com.solrano.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * One test per part, through the user card, the note, signature, feedback,
 * friend finding, question and guide screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardFriendAddTest {
	/**
	 * Robolectric's application, used to build intents and to fetch the controller.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept between setUp and tearDown only so the controller fetched for a test can be stopped
	 * after it.
	 */
	private ServiceController2 service;

	@Before
	public void setUp() throws Exception {
		// The server must be up before the controller is fetched and before any account is
		// created.
		StubServer.start();
		// UserInfo holds static state, so the session id set by a previous test's sign-in would
		// otherwise carry over into this one.
		UserInfo.sessionId = 0;
		service = ServiceController2.getInstance(app);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Returns as soon as the condition holds, without idling when it is already true. Otherwise
	 * each pass fails the test with "timed out" once 15 s of wall time have passed, then runs
	 * pending main-looper work and sleeps 20 ms so background threads can progress. For example, a
	 * reply that lands after about 300 ms is seen after roughly 15 passes.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** A new account (password pwd123). */
	private static int account(String nick) {
		// The id comes from AccountStub, and every account made here shares the one password,
		// which signIn relies on.
		return AccountStub.newAccount(nick, "pwd123", "");
	}

	/** A new account signs in through the login screen; its id. */
	private static int signIn(String nick) throws Exception {
		// The login fields take the numeric id as text, not the nick.
		int id = account(nick);
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.enter_login_id)).setText(String.valueOf(id));
		((EditText) login.findViewById(R.id.enter_password)).setText("pwd123");
		((CheckBox) login.findViewById(R.id.chk_remember_password)).setChecked(true);
		// The tick on remember-password is set before the click, so the login runs with it on.
		login.findViewById(R.id.bt_login).performClick();
		// LoginAct finishing marks the end of the sign-in, and only then is the static
		// UserInfo.userId checked. Later code reads that field directly, as the search test does
		// when it builds its intent.
		waitFor(login::isFinishing);
		assertEquals(id, UserInfo.userId);
		return id;
	}

	/** The shown text view showing text under view, or null. */
	private static TextView find(View view, String text) {
		// Depth-first search in child order that returns the first match. A view that is not
		// VISIBLE cuts off its whole subtree, so text inside a GONE or INVISIBLE parent is never
		// found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares characters, so styled or spanned text still matches a plain
		// string.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The showing dialog (a tip) with a view showing text, or null. */
	private static Dialog shown(String text) {
		// ShadowDialog lists every dialog ever shown, including dismissed ones, so isShowing keeps
		// only those still on screen before their views are searched.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * Passes once any showing dialog contains a visible view with exactly this text. An older tip
	 * that is still open can therefore satisfy a later wait for the same text.
	 */
	private static void waitForTip(String text) throws Exception {
		waitFor(() -> shown(text) != null);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The screen started next from activity, or null. */
	private static Intent started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call yields the
		// following intent or null. That is why the waits before it use peekNextStartedActivity
		// instead.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * setup() runs create, start and resume, so the card has begun its loading when this returns.
	 * userface is always empty here.
	 */
	private UserCardAct card(int userId, String nick) {
		Intent intent = new Intent(app, UserCardAct.class);
		intent.putExtra("userid", userId);
		intent.putExtra("nick", nick);
		intent.putExtra("userface", "");
		return Robolectric.buildActivity(UserCardAct.class, intent).setup().get();
	}

	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theCardAddsAUserOrAsksItsQuestionAndOffersAFriendsNote() throws Exception {
		signIn("卡甲");
		int b = account("卡乙");
		// 阿草 (10003), held by the stand-in from its start, has a question
		int c = 10003;

		UserCardAct card = card(b, "卡乙");
		// The add button turning visible is the signal that the card's lookup finished and found
		// no friendship, since the test waits for it instead of checking at once.
		waitFor(() -> visible(card, R.id.user_card_add_friend_button));
		assertEquals("卡乙", ((TextView) card.findViewById(R.id.user_card_nick_text)).getText().toString());
		assertEquals(String.valueOf(b), ((TextView) card.findViewById(R.id.user_card_id_text)).getText().toString());
		// For a user who is not yet a friend, the card hides the note button.
		assertFalse(visible(card, R.id.user_card_note_button));
		// After a successful add, the card swaps its buttons: the note button appears and the add
		// button hides, as the next lines check.
		card.findViewById(R.id.user_card_add_friend_button).performClick();
		waitForTip(string(R.string.friend_dialog_congratulate_add_friend_success));
		waitFor(() -> visible(card, R.id.user_card_note_button));
		assertFalse(visible(card, R.id.user_card_add_friend_button));

		card.findViewById(R.id.user_card_note_button).performClick();
		Intent note = started(card);
		assertEquals(FriendPaperChangeNoteActiviy.class.getName(), note.getComponent().getClassName());
		assertEquals(b, note.getIntExtra("FRIEND_ID", 0));
		assertEquals("卡乙", note.getStringExtra("USER_NOTE_NAME"));
		// Only checks that some positive item number is passed; the exact value is not asserted.
		assertTrue(note.getIntExtra("USER_ITEM_NO", 0) > 0);

		UserCardAct questionCard = card(c, "阿草");
		waitFor(() -> visible(questionCard, R.id.user_card_add_friend_button));
		// For a user with a question, clicking add opens FriendCheckActivity instead of adding.
		// The extra keyed "answer" carries the question text.
		questionCard.findViewById(R.id.user_card_add_friend_button).performClick();
		// peek leaves the intent queued, so started() on the next line still receives it.
		waitFor(() -> shadowOf(questionCard).peekNextStartedActivity() != null);
		Intent check = started(questionCard);
		assertEquals(FriendCheckActivity.class.getName(), check.getComponent().getClassName());
		assertEquals("我养的猫叫什么？", check.getStringExtra("answer"));
		assertEquals(c, check.getIntExtra("friendId", 0));
	}

	@Test
	public void theNoteIsSavedTheScreenClosesAndTheCardShowsIt() throws Exception {
		int a = signIn("注甲");
		int b = account("注乙");
		// Makes the two accounts friends directly on the server, so the card opens showing the
		// note button without going through the add flow.
		MessageStub.befriend(a, b);
		UserCardAct card = card(b, "注乙");
		waitFor(() -> visible(card, R.id.user_card_note_button));
		card.findViewById(R.id.user_card_note_button).performClick();

		// The intent the card tried to start is replayed here to open the note screen with the
		// same extras.
		FriendPaperChangeNoteActiviy screen = Robolectric
				.buildActivity(FriendPaperChangeNoteActiviy.class, started(card)).setup().get();
		EditText edit = (EditText) screen.findViewById(R.id.friend_paper_change_note_name_edit_text);
		// With no note saved yet, the field starts from the USER_NOTE_NAME extra, which is the
		// nick.
		assertEquals("注乙", edit.getText().toString());
		edit.setText("老同学");
		screen.findViewById(R.id.friend_paper_change_note_name_btn).performClick();
		waitForTip("备注已保存");
		// The screen stays open while the tip shows.
		assertFalse(screen.isFinishing());
		// Advancing the looper clock by 2 s runs delayed posts due by then, so the screen
		// finishing only afterwards shows that its close is scheduled with a delay of at most 2 s,
		// not done at once.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());

		UserCardAct again = card(b, "注乙");
		// A fresh card loads the saved note from the server and shows it with a label prefix.
		waitFor(() -> visible(again, R.id.user_card_note_text));
		assertEquals("备注：老同学", ((TextView) again.findViewById(R.id.user_card_note_text)).getText().toString());
	}

	@Test
	public void theSignatureRefusesEmptyOrUnchangedTextAndSavesANewOne() throws Exception {
		int a = signIn("签甲");
		Intent intent = new Intent(app, MinePaperChangeSignActiviy.class);
		intent.putExtra("USER_ID", a);
		intent.putExtra("SIGN_NAME", "旧签名");
		MinePaperChangeSignActiviy screen = Robolectric.buildActivity(MinePaperChangeSignActiviy.class, intent)
				.setup().get();
		EditText edit = (EditText) screen.findViewById(R.id.mine_paper_change_sign_edit_text);
		View save = screen.findViewById(R.id.mine_paper_change_sign_btn);
		assertEquals("旧签名", edit.getText().toString());

		// The text is still the original SIGN_NAME, so the first save is refused as unchanged
		// before any request is checked.
		save.performClick();
		waitForTip(string(R.string.friend_no_change_text));
		// Text made only of spaces is refused as empty, so the check runs on trimmed text.
		edit.setText("  ");
		save.performClick();
		waitForTip(string(R.string.friend_empty_text));
		edit.setText("新签名");
		save.performClick();
		waitForTip("签名已保存");
		// Reads back from MessageStub to confirm the server, not just the screen, holds the new
		// signature.
		assertEquals("新签名", MessageStub.signature(a));
		assertFalse(screen.isFinishing());
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsAndClosesOtherwise() throws Exception {
		int a = signIn("馈甲");
		MineSuggestionActivity screen = Robolectric.buildActivity(MineSuggestionActivity.class).setup().get();
		EditText edit = (EditText) screen.findViewById(R.id.mine_set_suggestion_content_text);
		View submit = screen.findViewById(R.id.mine_set_suggestion_submit_btn);

		submit.performClick();
		waitForTip(string(R.string.friend_empty_text));
		// The refused submit stores nothing on the server.
		assertTrue(MessageStub.feedback(a).isEmpty());
		edit.setText("好友页面能再快一点");
		submit.performClick();
		waitForTip("感谢你的反馈！");
		assertEquals("好友页面能再快一点", MessageStub.feedback(a).get(0));
		assertFalse(screen.isFinishing());
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Each call replaces the keyword and starts a new search. Results arrive later, so callers
	 * wait on the list.
	 */
	private static void search(FriendAddListActivity screen, String keyword) {
		((EditText) screen.findViewById(R.id.friend_add_list_search_edit_text)).setText(keyword);
		screen.findViewById(R.id.friend_add_list_search_button).performClick();
	}

	/** The add button of the list's row showing the user id. */
	private static View addButton(FriendAddListActivity screen, int userId) {
		// Each row is built fresh through the adapter's getView with no recycled view, not taken
		// from the views on screen. Clicking the returned button therefore works only through
		// listeners the adapter attaches inside getView. Returns null when no row shows the id.
		ListView list = (ListView) screen.findViewById(R.id.friend_add_list_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, String.valueOf(userId)) != null) {
				return row.findViewById(R.id.friend_list_add_friend_item_add_button);
			}
		}
		return null;
	}

	@Test
	public void aKeywordFindsUsersPageByPageAndARowAddsOrAsksTheQuestionThenChecksTheAnswer() throws Exception {
		signIn("找甲");
		// Makes the keyword unique to this run so the search matches only the accounts below.
		// nanoTime modulo 100000 is written in base 36; for example 12345 becomes "9ix" (9·1296 +
		// 18·36 + 33).
		String token = "寻" + Long.toString(System.nanoTime() % 100000, 36);
		int[] ids = new int[25];
		// The 25 nicks are the token followed by 0 to 24, which the later add tips quote.
		for (int i = 0; i < ids.length; i++) {
			ids[i] = account(token + i);
		}
		int first = ids[0];
		int last = ids[24];
		// Only the last account gets a question, so adding the first one succeeds directly while
		// adding the last one opens the check screen.
		MessageStub.question(last, "我的家乡在哪？", "杭州");
		Intent intent = new Intent(app, FriendAddListActivity.class);
		intent.putExtra("USER_ID", UserInfo.userId);
		FriendAddListActivity screen = Robolectric.buildActivity(FriendAddListActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.friend_add_list_listview);
		View nextPage = screen.findViewById(R.id.friend_add_list_next_page_layout);
		TextView nextText = (TextView) screen.findViewById(R.id.friend_add_list_next_page_text);

		search(screen, token);
		// The first page holds 20 rows and the next-page bar shows. One more page brings the count
		// to 25 (20 + 5), and the bar's text then switches to the last-page string.
		waitFor(() -> list.getAdapter().getCount() == 20);
		assertEquals(View.VISIBLE, nextPage.getVisibility());
		nextPage.performClick();
		waitFor(() -> list.getAdapter().getCount() == 25);
		assertEquals(string(R.string.friend_list_show_next_page_bar_last_content_text), nextText.getText().toString());

		search(screen, "无此人" + token);
		// A keyword with no match hides the list and shows the no-data layout instead of an empty
		// list.
		waitFor(() -> visible(screen, R.id.friend_add_list_no_data_layout));
		assertEquals(string(R.string.friend_list_notic_no_found_any_data_text),
				((TextView) screen.findViewById(R.id.friend_add_list_no_data_text)).getText().toString());
		assertEquals(View.GONE, list.getVisibility());

		search(screen, String.valueOf(first));
		// Searching by an id yields exactly that one account.
		waitFor(() -> list.getAdapter().getCount() == 1);
		addButton(screen, first).performClick();
		waitForTip("已加 " + token + "0 为好友");

		search(screen, String.valueOf(last));
		// The previous search also left one row, so a count of 1 alone cannot tell that the new
		// result arrived. The row must also show the new id.
		waitFor(() -> list.getAdapter().getCount() == 1 && addButton(screen, last) != null);
		addButton(screen, last).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent checkIntent = started(screen);
		assertEquals("我的家乡在哪？", checkIntent.getStringExtra("answer"));
		assertEquals(last, checkIntent.getIntExtra("friendId", 0));

		FriendCheckActivity check = Robolectric.buildActivity(FriendCheckActivity.class, checkIntent).setup().get();
		// The check screen shows the question passed in the "answer" extra.
		assertNotNull(find(check.getWindow().getDecorView(), "我的家乡在哪？"));
		EditText answer = (EditText) check.findViewById(R.id.friend_check_answer_edit_text);
		answer.setText("北京");
		check.findViewById(R.id.friend_check_send_button).performClick();
		// A wrong answer shows a tip and keeps the screen open even after 3 s of looper time.
		waitForTip("回答错误，请再想想");
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertFalse(check.isFinishing());
		answer.setText("杭州");
		check.findViewById(R.id.friend_check_send_button).performClick();
		// The right answer adds the friend, and the screen closes only after the delayed post
		// runs.
		waitForTip("已加 " + token + "24 为好友");
		assertFalse(check.isFinishing());
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertTrue(check.isFinishing());
	}

	@Test
	public void theGuideHasFourPagesAndTheLastShowsTheButton() throws Exception {
		GuaidingActivity guide = Robolectric.buildActivity(GuaidingActivity.class).setup().get();
		Gallery gallery = (Gallery) guide.findViewById(R.id.guaiding_gallery);
		View button = guide.findViewById(R.id.guaiding_gallery_to_main_btn);
		// The gallery has four pages, and the button to main stays hidden until the last one is
		// selected.
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals(View.GONE, button.getVisibility());

		// Tag views 4 and 2 select positions 3 and 1, since gallery positions count from zero.
		// Moving back off the last page hides the button again.
		guide.findViewById(R.id.guiding_gallery_img_tag_4).performClick();
		waitFor(() -> gallery.getSelectedItemPosition() == 3 && button.getVisibility() == View.VISIBLE);
		guide.findViewById(R.id.guiding_gallery_img_tag_2).performClick();
		waitFor(() -> gallery.getSelectedItemPosition() == 1 && button.getVisibility() == View.GONE);
		guide.findViewById(R.id.guiding_gallery_img_tag_4).performClick();
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		// The click finishes the guide at once, with no looper idling needed.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void anErrorAnswerShowsTheServersMsg() throws Exception {
		int a = signIn("错甲");
		int b = account("错乙");
		// Already being friends makes the server answer the add with an error, whose message is
		// shown as the tip.
		MessageStub.befriend(a, b);
		Intent intent = new Intent(app, FriendAddListActivity.class);
		intent.putExtra("USER_ID", a);
		FriendAddListActivity screen = Robolectric.buildActivity(FriendAddListActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.friend_add_list_listview);
		search(screen, String.valueOf(b));
		waitFor(() -> list.getAdapter().getCount() == 1);
		addButton(screen, b).performClick();
		waitForTip("错乙 已是你的好友");
		// An error reply starts no check screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
