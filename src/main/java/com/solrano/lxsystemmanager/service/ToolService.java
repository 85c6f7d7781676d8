/*
 * Bound and started service that samples system load on the main looper. onCreate takes a first
 * CPU snapshot and schedules the sampler, which calls sample and reposts itself every PERIOD ms
 * until onDestroy removes it. Each sample appends to cpuHistory and memoryHistory and pushes the
 * new values to the registered callbacks. ToolBinder lets clients register, which sends them the
 * stored histories at once, and unregister. START_STICKY asks the system to recreate the service
 * if its process is killed.
 */
package com.solrano.lxsystemmanager.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.solrano.lxsystemmanager.deviceinfor.ToolServiceCallbackStub;
import com.solrano.lxsystemmanager.util.CpuInfo;
import com.solrano.lxsystemmanager.util.DeviceSerialHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Samples the CPU use (/proc/stat) and the memory use ((MemTotal - available)*100/MemTotal) once a
 * second, keeps the last HISTORY of each and reports them to the registered callbacks.
 */
public class ToolService extends Service {
	/**
	 * At most 30 values are kept per history, which at one sample per second covers the last 30
	 * seconds.
	 */
	private static final int HISTORY = 30;
	private static final long PERIOD = 1000;

	private final List<ToolServiceCallbackStub> callbacks = new ArrayList<ToolServiceCallbackStub>();
	private final LinkedList<Integer> cpuHistory = new LinkedList<Integer>();
	private final LinkedList<Integer> memoryHistory = new LinkedList<Integer>();
	/**
	 * Uses the main looper, so sampling, registration state and callback delivery all run on the
	 * main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * CPU counters from the previous sample. Usage is computed from the difference between these
	 * and the next reading.
	 */
	private long[] lastCpu;

	private final Runnable sampler = new Runnable() {
		@Override
		public void run() {
			sample();
			handler.postDelayed(this, PERIOD);
		}
	};

	private final class ToolBinder extends Binder implements IToolService {
		@Override
		public void registerCallback(ToolServiceCallbackStub callback) throws RemoteException {
			// Duplicates are ignored so a callback is not notified twice per sample. A new
			// callback gets memory history and then CPU history at once; both are empty before the
			// first sample.
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
				callback.onMemoryHistory(toArray(memoryHistory));
				callback.onCpuHistory(toArray(cpuHistory));
			}
		}

		@Override
		public void unregisterCallback(ToolServiceCallbackStub callback) {
			callbacks.remove(callback);
		}
	}

	private final IBinder binder = new ToolBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		// Taking a baseline here means the first sample, one PERIOD later, already has a
		// difference to compute usage from.
		lastCpu = CpuInfo.getCpuTimes();
		handler.postDelayed(sampler, PERIOD);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(sampler);
		callbacks.clear();
		super.onDestroy();
	}

	private void sample() {
		long[] now = CpuInfo.getCpuTimes();
		int cpu = CpuInfo.getUsage(lastCpu, now);
		lastCpu = now;
		int memory = memoryPercent();
		add(cpuHistory, cpu);
		add(memoryHistory, memory);
		// Iterates over a copy, so removing a failing callback inside the loop does not disturb
		// the iteration.
		for (ToolServiceCallbackStub callback : new ArrayList<ToolServiceCallbackStub>(callbacks)) {
			try {
				callback.onCpuChanged(cpu, "CPU使用率:" + cpu + "%");
				callback.onMemoryChanged(memory, "内存使用率:" + memory + "%");
			} catch (RemoteException e) {
				callbacks.remove(callback);
			}
		}
	}

	private int memoryPercent() {
		String[] memInfo = DeviceSerialHelper.getMemInfo();
		if (memInfo == null) {
			return 0;
		}
		// Takes the second whitespace-separated field of the first meminfo entry as the total in
		// kB.
		long total = Long.parseLong(memInfo[0].split("\\s+")[1]);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// availMem is in bytes, so /1024 brings it to kB like total. For example, a total of
		// 4000000 kB with 1024000000 bytes available (1000000 kB) gives 3000000*100/4000000 = 75.
		return (int) ((total - info.availMem / 1024) * 100 / total);
	}

	private static void add(LinkedList<Integer> history, int value) {
		history.add(value);
		// Keeps a sliding window: the 31st value pushes out the oldest, so the size never exceeds
		// HISTORY.
		if (history.size() > HISTORY) {
			history.removeFirst();
		}
	}

	private static int[] toArray(List<Integer> history) {
		int[] values = new int[history.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = history.get(i);
		}
		return values;
	}
}
