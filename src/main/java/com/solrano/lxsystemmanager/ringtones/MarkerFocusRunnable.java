/*
 * Deferred redraw posted after a marker gains focus.
 */
package com.solrano.lxsystemmanager.ringtones;

/** 标记得到焦点后稍等再重画（文件读完后） */
class MarkerFocusRunnable implements Runnable {
	final RingtoneEditActivity activity;

	MarkerFocusRunnable(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// updateDisplay runs only once mLoaded is set. Before that, the post does nothing.
		if (activity.mLoaded) {
			activity.updateDisplay();
		}
	}
}
