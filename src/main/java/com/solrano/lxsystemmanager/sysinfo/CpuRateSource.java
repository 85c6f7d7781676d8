/*
 * Supplies CPU usage points to a WaveSurfaceView. Each getPoint uses the difference from the
 * previous reading, so the first value covers the time since construction.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.os.Handler;
import android.os.Looper;

import com.solrano.lxsystemmanager.util.CpuInfo;
import com.solrano.lxsystemmanager.view.WaveSurfaceView;

/**
 * CPU 波形的数据源：两次取点之间的 CPU 使用率，并把使用率与当前频率写到 cpuText。
 */
class CpuRateSource implements WaveSurfaceView.GetPoint {
	final DeviceRunningFragment fragment;
	private final Handler main = new Handler(Looper.getMainLooper());
	private long[] last = CpuInfo.getCpuTimes();

	CpuRateSource(DeviceRunningFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getPoint() {
		long[] now = CpuInfo.getCpuTimes();
		int usage = CpuInfo.getUsage(last, now);
		last = now;
		String current = CpuInfo.getCurrentFrequency();
		// A reading of N/A is shown as it is. Any other reading is parsed as an int, divided by
		// fragment.kilobyte, formatted with decimalFormat and suffixed with MHZ.
		String frequency = "N/A".equals(current) ? current
				: fragment.decimalFormat.format(Integer.parseInt(current) / (float) fragment.kilobyte) + "MHZ";
		final String text = "CPU使用率:" + usage + "%,当前频率:" + frequency;
		// The label is set through a main-looper post, so getPoint itself can be called from any
		// thread.
		main.post(new Runnable() {
			@Override
			public void run() {
				fragment.cpuText.setText(text);
			}
		});
		return usage;
	}
}
