/*
 * Drives the account flows against the in-process StubServer: forgotten password by phone code
 * with one or several accounts on a phone, profile display and editing, phone binding followed by
 * a password change, avatar capture, crop and upload, and Weibo sign-in. Robolectric records
 * started activities but does not run them, so next and returnTo play the system's part. next
 * waits for an activity's next started intent and builds its target, and returnTo hands a finished
 * child's result to its parent. Each flow chains these in the order the screens open one another,
 * then checks the outcome through AccountStub, LoginApi and the values LoginHelper saved.
 */
package com.solrano.login;

import static com.solrano.login.LoginActTest.lastToast;
import static com.solrano.login.LoginActTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solrano.common.user.UserInfo;
import com.solrano.login.shareacount.ShareAccountActivity;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.api.LoginApi;
import com.solrano.loginlib.api.UserInfoApi;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.AccountStub;
import com.solrano.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The stub server must be running before any screen in a test talks to it.
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	/** The activity that from started (waiting for it), built from its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// The one-element array lets the lambda keep the intent it found. Once that is set, the
		// short-circuit stops further getNextStartedActivity calls, so a second recorded intent is
		// not consumed by mistake.
		Intent[] started = new Intent[1];
		waitFor(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// The class of the started intent is checked before building it, so a wrong screen fails
		// here rather than inside setup.
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		// setup runs create, start and resume, so the returned activity's views and fields are
		// ready to use.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Hands the finished child's result to the parent that started it. */
	private static void returnTo(Activity parent, Activity child) throws Exception {
		// The test waits for finish() so that the result code and result intent are final before
		// they are copied.
		waitFor(child::isFinishing);
		// The child's own intent tells the parent's shadow which startActivityForResult call this
		// result answers. onActivityResult then runs as if the system had returned it.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void waitForToast(String text) throws Exception {
		// The null check has to come first, because lastToast dereferences the latest toast.
		waitFor(() -> ShadowToast.getLatestToast() != null && text.equals(lastToast()));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The code check runs asynchronously, so callers wait for its effect (a dialog, a list or the
	 * next activity) rather than expecting it at once.
	 */
	private static void enterCode(Activity codeAct, String code) {
		((EditText) codeAct.findViewById(R.id.tv_enter_code)).setText(code);
		codeAct.findViewById(R.id.next_one).performClick();
	}

	/**
	 * Logs in through the real login screen with "remember password" ticked. It waits for the
	 * screen to finish, which it does only after a successful login.
	 */
	private void login(int userid, String password) throws Exception {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		act.idEdit.setText(String.valueOf(userid));
		act.passwordEdit.setText(password);
		((CheckBox) act.findViewById(R.id.chk_remember_password)).setChecked(true);
		act.findViewById(R.id.bt_login).performClick();
		waitFor(act::isFinishing);
	}

	/**
	 * The phone number field is filled once the profile data has arrived, so a non-empty field
	 * marks loading as done. An unbound account shows "未绑定", which also counts.
	 */
	private UpdateUserinfoActivity profile() throws Exception {
		UpdateUserinfoActivity act = Robolectric.buildActivity(UpdateUserinfoActivity.class).setup().get();
		waitFor(() -> text(act, R.id.phone_number).length() > 0);
		return act;
	}

	private FindBackPwdActivity askCode(Activity from, String phone) throws Exception {
		// If the caller is already on the phone step it is used directly. Otherwise the phone step
		// must be the next activity that from started.
		FindBackPwd1Act phoneAct = from instanceof FindBackPwd1Act ? (FindBackPwd1Act) from : next(from, FindBackPwd1Act.class);
		phoneAct.phoneEdit.setText(phone);
		phoneAct.findViewById(R.id.bt_get_a_code).performClick();
		// Returns the code-entry screen. The code itself is read back from AccountStub.codeSentTo.
		return next(phoneAct, FindBackPwdActivity.class);
	}

	/**
	 * then is the screen expected after the success toast. It is LoginAct after a forgotten
	 * password and UpdateUserinfoActivity after a change made from the profile.
	 */
	private void newPassword(Activity from, String password, Class<? extends Activity> then) throws Exception {
		NewPwdAct act = next(from, NewPwdAct.class);
		act.newPwdEdit.setText(password);
		act.findViewById(R.id.bt_ok).performClick();
		waitForToast(act.getString(R.string.gongxi));
		next(act, then);
	}

	@Test
	public void forgotPasswordWithSeveralAccountsSetsTheChosenOnesPassword() throws Exception {
		// Two accounts share one phone, so a verified code leads to an account chooser instead of
		// straight to the new password.
		AccountStub.newAccount("甲", "old111", "13700000001");
		int second = AccountStub.newAccount("乙", "old111", "13700000001");
		LoginAct loginAct = Robolectric.buildActivity(LoginAct.class).setup().get();
		loginAct.findViewById(R.id.ic_forget_ps).performClick();
		FindBackPwdActivity codeAct = askCode(loginAct, "13700000001");
		enterCode(codeAct, AccountStub.codeSentTo("13700000001"));
		// The chooser appears inside the code screen itself, so the test waits for its list view
		// rather than for a new activity.
		waitFor(() -> codeAct.findViewById(R.id.id_list_user) != null);
		assertEquals(codeAct.getString(R.string.title_select_account), text(codeAct, R.id.title));
		ListView list = (ListView) codeAct.findViewById(R.id.id_list_user);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 must be the second account created. The later login with second and the new
		// password depends on that order.
		list.getAdapter().getView(1, null, list).performClick();
		newPassword(codeAct, "new222", LoginAct.class);

		login(second, "new222");
		assertEquals(second, new LoginHelper(context).getUserId());
		// After the reset, the old password is refused with errortype 2.
		assertEquals(2, new LoginApi(context).loginByPasswordForce(second + "", "old111", "", false).errortype);
	}

	@Test
	public void unknownPhoneWrongCodeAndResend() throws Exception {
		FindBackPwd1Act phoneAct = Robolectric.buildActivity(FindBackPwd1Act.class).setup().get();
		phoneAct.phoneEdit.setText("13600000000");
		phoneAct.findViewById(R.id.bt_get_a_code).performClick();
		waitForToast("该手机号或帐号没有绑定手机");
		// For a phone no account is bound to, only a toast appears and no next screen is started.
		assertNull(shadowOf(phoneAct).getNextStartedActivity());

		int only = AccountStub.newAccount("丙", "old111", "13700000002");
		FindBackPwdActivity codeAct = askCode(phoneAct, "13700000002");
		// A code that differs from the one sent produces an error dialog, not a toast.
		enterCode(codeAct, "000000");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("验证码错误，请重新输入", ((TextView) error.findViewById(R.id.id_tips_content)).getText().toString());
		error.findViewById(R.id.kown).performClick();

		// A new code is requested first, and codeSentTo is read only after the resend toast, so
		// the value entered is the current one.
		codeAct.findViewById(R.id.get_a_code_again).performClick();
		waitForToast(codeAct.getString(R.string.tips_getcode_again));
		enterCode(codeAct, AccountStub.codeSentTo("13700000002"));
		NewPwdAct newPwd = next(codeAct, NewPwdAct.class);
		// With a single account on the phone, a correct code goes straight to NewPwdAct carrying
		// that account's id.
		assertEquals(only, newPwd.userId);
	}

	@Test
	public void aCodeAskedEarlierIsCheckedForTheCodeStepsPhone() throws Exception {
		int id = AccountStub.newAccount("辛", "old111", "13700000008");
		AccountStub.newAccount("壬", "old111", "13700000009");
		FindBackPwd1Act phoneAct = Robolectric.buildActivity(FindBackPwd1Act.class).setup().get();
		// The first phone's code is captured before a second code is requested for another phone.
		askCode(phoneAct, "13700000008");
		String code = AccountStub.codeSentTo("13700000008");
		askCode(phoneAct, "13700000009");
		// 已有验证码: straight to the code step with the first phone.
		phoneAct.phoneEdit.setText("13700000008");
		phoneAct.findViewById(R.id.bt_link).performClick();
		// bt_link opens the code step without sending a new code.
		FindBackPwdActivity codeAct = next(phoneAct, FindBackPwdActivity.class);
		enterCode(codeAct, code);
		// The code is checked for the phone typed now, not the last one asked for, so the first
		// account's id reaches the new-password screen.
		assertEquals(id, next(codeAct, NewPwdAct.class).userId);
	}

	@Test
	public void profileShowsTheServersDataAndTheAvatar() throws Exception {
		// The account is created with an empty phone, so the profile must show the unbound label.
		int id = AccountStub.newAccount("丁", "pwd444", "");
		login(id, "pwd444");
		UpdateUserinfoActivity act = profile();
		assertEquals("未绑定", text(act, R.id.phone_number));
		assertEquals("丁", text(act, R.id.login_newuser_nick));
		assertEquals(id + "", text(act, R.id.id_number));
		// The avatar counts as loaded once the image loader has set its rounded drawable, and the
		// view must also have a laid-out size above one pixel each way.
		waitFor(() -> act.headPicView.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertTrue(act.headPicView.getWidth() > 1 && act.headPicView.getHeight() > 1);
	}

	@Test
	public void profileWithoutLoginToastsAndCloses() throws Exception {
		UpdateUserinfoActivity act = Robolectric.buildActivity(UpdateUserinfoActivity.class).setup().get();
		// Without a login, the profile closes during setup and shows its toast right away, with
		// nothing to wait for.
		assertTrue(act.isFinishing());
		assertEquals(act.getString(R.string.no_login_info), lastToast());
	}

	/**
	 * Opens the editor behind row, types text into field, presses button, and hands the editor's
	 * result back so the profile refreshes its text.
	 */
	private void edit(UpdateUserinfoActivity profile, int row, int field, int button, String text) throws Exception {
		profile.findViewById(row).performClick();
		ModifyUserInfoAct act = next(profile, ModifyUserInfoAct.class);
		((EditText) act.findViewById(field)).setText(text);
		act.findViewById(button).performClick();
		returnTo(profile, act);
	}

	@Test
	public void nicknameAndSignatureAreSavedAndShownBack() throws Exception {
		int id = AccountStub.newAccount("戊", "pwd555", "");
		login(id, "pwd555");
		UpdateUserinfoActivity act = profile();
		edit(act, R.id.solrano_login_btn_modify_nickname_id, R.id.solrano_enter_nickname_id, R.id.mine_paper_change_nick_btn, "新昵称");
		assertEquals("新昵称", text(act, R.id.login_newuser_nick));
		// A nickname change also updates the nickname that LoginHelper saved, not only the text on
		// screen.
		assertEquals("新昵称", new LoginHelper(context).getNickname());
		edit(act, R.id.solrano_login_btn_modify_signature_id, R.id.mine_paper_change_sign_edit_text, R.id.mine_paper_change_sign_btn, "今天很好");
		assertEquals("今天很好", text(act, R.id.solrano_login_date_text_signature_id));

		// A newly built profile screen shows the same values, so they outlast the first screen's
		// views.
		UpdateUserinfoActivity again = profile();
		assertEquals("新昵称", text(again, R.id.login_newuser_nick));
		assertEquals("今天很好", text(again, R.id.solrano_login_date_text_signature_id));
	}

	@Test
	public void bindPhoneThenChangePassword() throws Exception {
		int id = AccountStub.newAccount("己", "pwd666", "");
		login(id, "pwd666");
		UpdateUserinfoActivity act = profile();
		act.findViewById(R.id.solrano_login_btn_modify_password_id).performClick();
		// A password change is refused with a toast while no phone is bound.
		assertEquals("请先绑定手机", lastToast());

		act.findViewById(R.id.solrano_login_btn_binding_phone_id).performClick();
		FindBackPwd1Act phoneAct = next(act, FindBackPwd1Act.class);
		assertEquals(act.getString(R.string.title_bind_phone), text(phoneAct, R.id.title));
		FindBackPwdActivity codeAct = askCode(phoneAct, "13700000006");
		// The resend button works inside the binding flow too.
		codeAct.findViewById(R.id.get_a_code_again).performClick();
		waitForToast(codeAct.getString(R.string.tips_getcode_again));
		enterCode(codeAct, AccountStub.codeSentTo("13700000006"));
		// Results are passed back one level at a time: code step to phone step first, then phone
		// step to profile. The phone step finishes only after it gets the code step's result.
		returnTo(phoneAct, codeAct);
		returnTo(act, phoneAct);
		assertEquals("13700000006", text(act, R.id.phone_number));

		act.findViewById(R.id.solrano_login_btn_modify_password_id).performClick();
		// With a bound phone, the password change skips the phone step and opens the code step
		// directly.
		FindBackPwdActivity changeAct = next(act, FindBackPwdActivity.class);
		enterCode(changeAct, AccountStub.codeSentTo("13700000006"));
		newPassword(changeAct, "pwd777", UpdateUserinfoActivity.class);
		// The new password logs in with errortype 0, the value this flow gets for a successful
		// login.
		assertEquals(0, new LoginApi(context).loginByPasswordForce(id + "", "pwd777", "", false).errortype);
	}

	@Test
	public void avatarFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
		int id = AccountStub.newAccount("庚", "pwd888", "");
		login(id, "pwd888");
		UpdateUserinfoActivity act = profile();
		act.findViewById(R.id.user_headpic_iv).performClick();
		ModifyHeadIconActivity head = next(act, ModifyHeadIconActivity.class);
		// The camera choice starts an image-capture intent, and the picture is expected at
		// head.tmpFilePath.
		head.findViewById(R.id.solrano_pic_from_camera_id).performClick();
		Intent capture = shadowOf(head).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The file is written before the capture result is delivered, so it exists when the crop
		// step is started for it. The result intent is null because the picture is in the file.
		java.nio.file.Files.write(java.nio.file.Paths.get(head.tmpFilePath), new byte[] { 1, 2, 3 });
		shadowOf(head).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(new java.io.File(head.tmpFilePath)), shadowOf(head).getNextStartedActivity().getData());
		head.findViewById(R.id.solrano_pic_from_gallery_id).performClick();
		Intent pick = shadowOf(head).getNextStartedActivity();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The gallery result carries the picked image as a content URI in its data.
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(head).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop result returns the bitmap in the "data" extra. A 150×150 bitmap is enough to
		// trigger the upload.
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		returnTo(act, head);

		waitForToast("修改头像成功");
		// After the success toast, the uploaded URL must agree in UserInfo, on the server and in
		// LoginHelper's saved value.
		assertTrue(UserInfo.userFace.startsWith("http://img.portal.example/upload/"));
		assertEquals(UserInfo.userFace, new UserInfoApi(context).getUserInfo(id).info.userface);
		assertEquals(UserInfo.userFace, new LoginHelper(context).getUserFace());

		// A second change leaves the shown picture drawable until its own upload ends.
		ShadowToast.reset();
		act.findViewById(R.id.user_headpic_iv).performClick();
		// The result here goes straight to the profile with a bitmap in "data", as the crop
		// returns it, without going through the chooser screen.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		assertFalse(((BitmapDrawable) act.headPicView.getDrawable()).getBitmap().isRecycled());
		waitForToast("修改头像成功");
	}

	@Test
	public void weiboSignInSavesTheUserAndClosesLogin() throws Exception {
		LoginAct loginAct = Robolectric.buildActivity(LoginAct.class).setup().get();
		loginAct.findViewById(R.id.login_weibo).performClick();
		ShareAccountActivity share = next(loginAct, ShareAccountActivity.class);
		WebView web = (WebView) share.findViewById(R.id.share_accout_webview);
		// The share screen's WebView first loads the Sina authorize page.
		assertEquals("http://wap.portal.example/waplogin/sina/authorize.aspx?from=client&vs=1", shadowOf(web).getLastLoadedUrl());

		// Sending the WebView to the client page with an openid makes the share screen finish with
		// a result for the login screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wap.portal.example/waplogin/client.aspx?openid=weibo-42");
		returnTo(loginAct, share);
		assertTrue(loginAct.isFinishing());
		LoginHelper helper = new LoginHelper(context);
		assertTrue(helper.isLoggedIn());
		// The saved user id must be the account the server binds to the openid weibo-42, and the
		// static UserInfo.userId must match it.
		assertEquals(helper.getUserId(), new LoginApi(context).loginWithOpenId("weibo-42").userlist.get(0).userid);
		assertEquals(helper.getUserId(), UserInfo.userId);
	}
}
