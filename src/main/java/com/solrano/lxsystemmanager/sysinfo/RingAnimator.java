/*
 * Counting animation for a RoundProgressBar and its percent label. BatteryRingReceiver builds it
 * with the chained setters and runs it on a new thread.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.widget.TextView;

import com.solrano.lxsystemmanagerui.view.RoundProgressBar;

/**
 * 圆环动画：在自己的线程里从 0 数到 percent，每一步经 fragment.handler（RefreshHandler）画到圆环
 * 和百分比文本上。
 */
class RingAnimator implements Runnable {
	/** 每一步的间隔（毫秒） */
	private static final long STEP = 10;
	final SystemInfoFragment fragment;
	int percent;
	RoundProgressBar progressBar;
	TextView percentText;

	RingAnimator(SystemInfoFragment fragment) {
		this.fragment = fragment;
	}

	RingAnimator setPercent(int percent) {
		this.percent = percent;
		return this;
	}

	RingAnimator setProgressBar(RoundProgressBar progressBar) {
		this.progressBar = progressBar;
		return this;
	}

	RingAnimator setPercentText(TextView percentText) {
		this.percentText = percentText;
		return this;
	}

	@Override
	public void run() {
		// Sends percent + 1 steps, 0 through percent inclusive, about 10 ms apart. For example,
		// 80% takes about 0.8 s.
		for (int i = 0; i <= percent; i++) {
			fragment.handler.obtainMessage(RefreshHandler.STEP, i, 0, this).sendToTarget();
			try {
				Thread.sleep(STEP);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the count early, leaving the ring to the
				// newer animator.
				return;
			}
		}
	}
}
