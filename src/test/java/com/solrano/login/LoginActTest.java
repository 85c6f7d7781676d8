/*
 * Exercises LoginAct against the StubServer: password login and what it stores, a phone shared by
 * several accounts, a session the server ended, refused input, the saved-login history grid, quick
 * device login and QQ login. waitFor and lastToast are package-visible and shared with the other
 * login tests. setUp clears the cached device id and sets ANDROID_ID, so every test has to derive
 * the device id again.
 */
package com.solrano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.common.util.PrefsUtil;
import com.solrano.login.ui.SelectUserDialog;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.LoginRecordBean;
import com.solrano.loginlib.codec.PasswordCodec;
import com.solrano.loginlib.db.DbManager;
import com.solrano.loginlib.db.UserDao;
import com.solrano.sjgsparts.R;
import com.solrano.stubserver.LoginStub;
import com.solrano.common.device.DeviceInfo;
import com.solrano.stubserver.StubServer;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.solrano.login.utils.AppUtils;
import com.solrano.loginlib.api.LoginApi;
import org.json.JSONObject;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
		// Each test starts as a new process on a phone, which has an ANDROID_ID.
		DeviceInfo.setDeviceId("");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	/**
	 * Polls up to 500 times. Each round runs the queued main-thread work and sleeps 20 ms so
	 * background threads can progress, giving at least about ten seconds. The final assert fails
	 * the test if the condition never became true.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// Callbacks that background work posts to the main thread run only when the looper is
			// idled here.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Does not wait, so each caller decides what outcome to wait for.
	 */
	private LoginAct typeAndLogin(String account, String password) {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		act.idEdit.setText(account);
		act.passwordEdit.setText(password);
		act.findViewById(R.id.bt_login).performClick();
		return act;
	}

	static String lastToast() {
		// The app's toasts carry their own view, so the text is read from its id_show_text field.
		// The call fails if no toast has been shown yet.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.id_show_text)).getText().toString();
	}

	@Test
	public void passwordLoginKeepsTheAccountAndCloses() throws Exception {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		act.idEdit.setText("10001");
		act.passwordEdit.setText("abc123");
		// 记住密码 starts ticked, as the saved setting says by default.
		act.findViewById(R.id.bt_login).performClick();
		waitFor(act::isFinishing);
		UserDao dao = new UserDao(context);
		// The history record is written asynchronously, so the test waits until exactly one row
		// exists.
		waitFor(() -> dao.findAll().size() == 1);
		LoginRecordBean record = dao.findAll().get(0);
		assertEquals(10001, record.userid);
		assertEquals("abc123", record.password);
		Cursor c = DbManager.getInstance(context).getReadableDatabase().query("users", new String[] { "password" }, null, null, null, null, null);
		c.moveToFirst();
		// The users table stores PasswordCodec.encode of the password, while findAll returns it
		// decoded as abc123.
		assertEquals(PasswordCodec.encode("abc123"), c.getString(0));
		assertNotEquals("abc123", c.getString(0));
		c.close();
		LoginHelper helper = new LoginHelper(context);
		assertTrue(helper.isLoggedIn());
		assertEquals(10001, helper.getUserId());
		assertEquals(10001, UserInfo.userId);
		// Setting isKeepAccount to 0 makes the next login screen start with "remember password"
		// unticked.
		PrefsUtil.putInt(context, "isKeepAccount", 0);
		LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
		assertFalse(((android.widget.CheckBox) again.findViewById(R.id.chk_remember_password)).isChecked());
	}

	@Test
	public void phoneOfSeveralAccountsOpensTheChooser() throws Exception {
		LoginAct act = typeAndLogin("13900000002", "pass88");
		// Two accounts are bound to this phone, so the login shows the SelectUserDialog instead of
		// closing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectUserDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.id_list_user);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).performClick();
		waitFor(act::isFinishing);
		// Tapping row 1 logs in account 10003.
		assertEquals(10003, new LoginHelper(context).getUserId());
	}

	@Test
	public void error208LogsInAgainWithTheTypedAccount() throws Exception {
		// The server ends the session of 10002, and the screen must log in again with the typed
		// account and still close.
		LoginStub.endSession(10002);
		LoginAct act = typeAndLogin("10002", "pass88");
		waitFor(act::isFinishing);
		assertEquals(10002, new LoginHelper(context).getUserId());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		LoginAct act = typeAndLogin("10001", "nope");
		// isLogining is checked as well, so the toast is known to follow the finished request and
		// the screen stays open.
		waitFor(() -> !act.isLogining && ShadowToast.getLatestToast() != null && "密码错误".equals(lastToast()));
		assertFalse(act.isFinishing());
		assertFalse(new LoginHelper(context).isLoggedIn());

		act.passwordEdit.setText("");
		act.findViewById(R.id.bt_login).performClick();
		// These input checks run at once without a request: an empty password, then a username of
		// only spaces or an empty one, each shows its toast and leaves isLogining false.
		assertEquals(act.getString(R.string.login_write_password), lastToast());
		act.idEdit.setText("  ");
		act.passwordEdit.setText("abc123");
		act.findViewById(R.id.bt_login).performClick();
		assertEquals(act.getString(R.string.login_write_username), lastToast());
		assertFalse(act.isLogining);
		act.idEdit.setText("");
		act.passwordEdit.setText("abc123");
		act.findViewById(R.id.bt_login).performClick();
		assertEquals(act.getString(R.string.login_write_username), lastToast());
		assertFalse(act.isLogining);
	}

	@Test
	public void historyTileLogsInAndLongPressDeletes() throws Exception {
		UserDao dao = new UserDao(context);
		for (String[] r : new String[][] { { "10001", "小明", "abc123" }, { "10002", "阿花", "pass88" } }) {
			ContentValues v = new ContentValues();
			v.put("userid", Integer.parseInt(r[0]));
			v.put("nick", r[1]);
			v.put("password", PasswordCodec.encode(r[2]));
			// lastlogintime equals the user id, so 10002 is the more recent login. With the newest
			// shown first, 10001 ends up at index 1.
			v.put("lastlogintime", Long.parseLong(r[0]));
			dao.insertRecord(v);
		}
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		android.widget.GridView grid = (android.widget.GridView) act.findViewById(R.id.login_gallery_login_history);
		assertEquals(2, grid.getAdapter().getCount());

		View second = grid.getAdapter().getView(1, null, grid);
		View delete = second.findViewById(R.id.login_ico_delete_history_id);
		// The delete badge stays hidden until the head image is long-pressed.
		assertEquals(View.GONE, delete.getVisibility());
		second.findViewById(R.id.login_img_user_head).performLongClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting the record happens through posted work, so the looper is idled before the table
		// is read.
		ShadowLooper.idleMainLooper();
		List<LoginRecordBean> left = dao.findAll();
		assertEquals(1, left.size());
		assertEquals(10002, left.get(0).userid);

		// After the delete, index 0 holds 10002, and tapping it logs in with the stored password.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.login_img_user_head).performClick();
		waitFor(act::isFinishing);
		assertEquals(10002, new LoginHelper(context).getUserId());
	}

	@Test
	public void loginSoonMakesAnAccountAndLogsIn() throws Exception {
		int before = LoginStub.accountCount();
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		// As a person would, tap once the screen's start work (StartupTask) has the device id.
		waitFor(() -> !DeviceInfo.getDeviceId().isEmpty());
		act.findViewById(R.id.login_btn_login_soon_id).performClick();
		waitFor(act::isFinishing);
		// Quick login creates exactly one account on the server, and the new id is above 10003, so
		// it is not one of the accounts the other tests use.
		assertEquals(before + 1, LoginStub.accountCount());
		LoginHelper helper = new LoginHelper(context);
		assertTrue(helper.isLoggedIn());
		assertTrue(helper.getUserId() > 10003);
	}

	@Test
	public void qqLoginLogsInTheOpenIdsAccount() throws Exception {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		act.findViewById(R.id.login_qq).performClick();
		waitFor(act::isFinishing);
		LoginHelper helper = new LoginHelper(context);
		assertTrue(helper.isLoggedIn());
		assertEquals(helper.getUserId(), UserInfo.userId);
		// The account is the one the server binds to the openid that QQ's sign-in hands out.
		final String[] openid = new String[1];
		// The same QQ sign-in is run again with the manifest's QQAppKey to learn the openid it
		// hands out. The test relies on this being the same openid the login screen used.
		// onComplete runs on the main looper, so the looper is idled before the value is read.
		Tencent.createInstance(AppUtils.getMetaData(act, "QQAppKey"), context).login(act, "all", new IUiListener() {
			public void onComplete(Object response) {
				openid[0] = ((JSONObject) response).optString("openid");
			}

			public void onError(UiError error) {
			}

			public void onCancel() {
			}
		});
		ShadowLooper.idleMainLooper();
		assertEquals(helper.getUserId(), new LoginApi(context).loginWithOpenId(openid[0]).userlist.get(0).userid);
	}
}
