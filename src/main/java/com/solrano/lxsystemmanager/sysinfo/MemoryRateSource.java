/*
 * Supplies memory usage points to a WaveSurfaceView. It combines the total from getMemInfo with
 * availMem from ActivityManager and posts a text summary to the main thread.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solrano.lxsystemmanager.util.DeviceSerialHelper;
import com.solrano.lxsystemmanager.view.WaveSurfaceView;

/**
 * 内存波形的数据源：已用内存百分比 (MemTotal - 可用)*100/MemTotal，并把它与可用内存写到 memoryText。
 */
class MemoryRateSource implements WaveSurfaceView.GetPoint {
	final DeviceRunningFragment fragment;
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());

	MemoryRateSource(DeviceRunningFragment fragment) {
		this.fragment = fragment;
		// The application context is taken once in the constructor, so the fragment must already
		// be attached to an activity.
		this.context = fragment.getActivity().getApplicationContext();
	}

	@Override
	public int getPoint() {
		String[] memInfo = DeviceSerialHelper.getMemInfo();
		if (memInfo == null) {
			// Without meminfo the point is 0 and the label is left unchanged.
			return 0;
		}
		long total = Long.parseLong(memInfo[0].split("\\s+")[1]);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// availMem is in bytes and is divided once by fragment.kilobyte before being compared with
		// total.
		long available = info.availMem / fragment.kilobyte;
		// Used share = (total - available)*100/total. For example, a total of 4000000 with 1000000
		// available gives 75.
		int percent = (int) ((total - available) * 100 / total);
		final String text = "内存使用率:" + percent + "%,可用:"
				+ fragment.decimalFormat.format(available / (float) fragment.kilobyte) + "MB";
		main.post(new Runnable() {
			@Override
			public void run() {
				fragment.memoryText.setText(text);
			}
		});
		return percent;
	}
}
