/*
 * Checks that opening loginlib's MainActivity with no cached device id registers a new account on
 * the StubServer, seen as LoginStub.accountCount rising within about ten seconds.
 */
package com.solrano.loginlib;

import static org.junit.Assert.assertTrue;

import com.solrano.stubserver.LoginStub;
import com.solrano.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void checkScreenAutoRegisters() throws Exception {
		StubServer.start();
		// A new process: the check screen finds this device's id itself.
		com.solrano.common.device.DeviceInfo.setDeviceId("");
		int before = LoginStub.accountCount();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The main looper is not idled here, so the registration has to reach the server without
		// waiting on main-thread callbacks.
		for (int i = 0; i < 500 && LoginStub.accountCount() == before; i++) {
			Thread.sleep(20);
		}
		assertTrue(LoginStub.accountCount() > before);
	}
}
