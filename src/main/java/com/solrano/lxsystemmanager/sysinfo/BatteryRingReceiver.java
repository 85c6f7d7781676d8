/*
 * Battery broadcast receiver for SystemInfoFragment that starts a new RingAnimator thread on every
 * update.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电量变化：百分比写到电池文本，电池圆环动画到该百分比。
 */
class BatteryRingReceiver extends BroadcastReceiver {
	final SystemInfoFragment fragment;
	private Thread ringThread;

	BatteryRingReceiver(SystemInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int percent = scale > 0 ? level * 100 / scale : 0;
		// The previous thread is interrupted, so the old count stops at its next sleep and does
		// not keep overwriting the ring.
		if (ringThread != null) {
			ringThread.interrupt();
		}
		// The final value is shown at once; the animation then counts the text and ring up again
		// from 0.
		fragment.batteryPercent.setText(percent + "%");
		ringThread = new Thread(new RingAnimator(fragment).setPercent(percent).setProgressBar(fragment.batteryRing)
				.setPercentText(fragment.batteryPercent));
		ringThread.start();
	}
}
