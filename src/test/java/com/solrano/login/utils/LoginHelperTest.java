/*
 * Checks LoginHelper across a whole login cycle against the StubServer. Before any login,
 * requireLogin(0) returns false and starts nothing. loginWithCallback logs a user in and reports
 * it, after which a new helper reads back the saved id, token and nickname. After logout,
 * requireLogin(1) returns false and starts LoginAct.
 */
package com.solrano.login.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solrano.login.LoginAct;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.stubserver.StubServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
	@Test
	public void deviceLoginThenRequireLoginAndLogout() throws Exception {
		StubServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginHelper helper = new LoginHelper(activity);
		assertFalse(helper.requireLogin(0));
		// With argument 0 the refusal starts no activity, unlike the call with 1 after logout.
		assertNull(Shadows.shadowOf(activity.getApplication()).getNextStartedActivity());

		AtomicReference<BaseUserBean> user = new AtomicReference<BaseUserBean>();
		LoginHelper.loginWithCallback(activity, new LoginResultListener() {
			public void onLoginSucceeded(BaseUserBean u) {
				user.set(u);
			}

			public void onLoginFailed() {
			}
		});
		// Polls for up to about ten seconds, idling the main looper so the callback can run.
		for (int i = 0; i < 500 && user.get() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// A fresh helper is made so the checks read the saved login rather than anything the first
		// helper held.
		helper = new LoginHelper(activity);
		assertTrue(helper.requireLogin(1));
		assertEquals(user.get().userid, helper.getUserId());
		assertEquals(user.get().lxt, helper.getLxToken());
		assertEquals(user.get().nick, helper.getNickname());

		helper.logout();
		assertFalse(new LoginHelper(activity).isLoggedIn());
		assertFalse(helper.requireLogin(1));
		Intent login = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
	}
}
