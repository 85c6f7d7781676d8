/*
 * Builds the device-information page in one pass. onCreateView inflates the layout, binds its
 * widgets and fills the device, internal-storage, SD-card, RAM and CPU sections from
 * DeviceSerialHelper, CpuInfo and ActivityManager, then appends a DeviceChartView built from this
 * fragment. Sizes become text by dividing down to megabytes or kilobytes, choosing a GB or MB
 * label and formatting with a "#.00" pattern. The battery views are only bound here. Between
 * onResume and onPause, a BatteryReceiver constructed with this fragment is registered for
 * battery-change broadcasts, so those two callbacks must stay paired.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.lxsystemmanager.util.CpuInfo;
import com.solrano.lxsystemmanager.util.DeviceSerialHelper;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.text.DecimalFormat;

/**
 * 设备信息Fragment
 * 
 */
public class DeviceInfoFragment extends Fragment {

	// log文件中显示的tag名称
	private static String logTag = "deviceinfoFragement";

	/** 设备名称 */
	private TextView deviceName;
	/** 设备型号 */
	private TextView deviceModel;
	/** 操作系统版本 */
	private TextView deviceVersion;
	/** IMEI */
	private TextView deviceImei;

	/** 手机存储信息，总空间大小 */
	private TextView storageTotal;
	/** 手机存储信息，可用空间大小 */
	private TextView storageAvailable;
	/** 手机存储信息，已用空间大小 */
	private TextView storageUsed;
	/** 手机存储信息，存储进度条 */
	private ProgressBar storageProgress;
	/** 手机存储信息，容量说明文本 */
	private TextView storageTotalText;

	/** SD卡信息，总空间大小 */
	private TextView sdcardTotal;
	/** SD卡信息，可用空间大小 */
	private TextView sdcardAvailable;
	/** SD卡信息，已用空间大小 */
	private TextView sdcardUsed;
	/** SD卡信息，存储进度条 */
	private ProgressBar sdcardProgress;
	/** SD卡信息，容量说明文本 */
	private TextView sdcardTotalText;

	/***********************************************************************************************************************************************************************
	 * 电池信息
	 ***********************************************************************************************************************************************************************
	 */
	/** 电池信息，剩余电量文本信息 */
	TextView cellResidue;
	/** 电池信息，现在状态信息 */
	TextView cellRunning;
	/** 电池信息，充电状态信息 */
	TextView cellState;
	/** 电池信息，电池类型信息 */
	TextView cellType;
	/** 电池信息，电压信息 */
	TextView cellVoltage;
	/** 电池信息，温度信息 */
	TextView cellTemperature;
	/** 电池信息，文本描述信息 */
	TextView cellText;
	/** 电池信息，电量进度条 */
	ProgressBar cellProgress;

	/** 内存,进度条 */
	private ProgressBar memoryProgress;
	/** 内存信息,总内存大小 */
	private TextView memoryTotal;
	/** 内存信息,可用内存大小 */
	private TextView memoryAvailable;
	/** 内存信息,活动缓冲区大小 */
	private TextView memoryBuffer;
	/** 内存信息,缓存大小 */
	private TextView memoryCache;
	/** 内存信息,文字说明 */
	private TextView memoryText;

	/** CPU名称 */
	private TextView cpuName;
	/** cpu当前频率 */
	private TextView cpuCurrentRate;
	/** cpu频率范围 */
	private TextView cpuRateRange;
	/** cpu调整策略 */
	private TextView cpuAdjustTactics;
	/** cpu调频范围 */
	private TextView cpuAdjustRange;
	/** cpu调频驱动 */
	private TextView cpuAdjustDrive;

	/** 1 MB等于多少字节 */
	private int megabyte = 1024 * 1024;
	/** 1KB等于多少字节 */
	private int kilobyte = 1024;

	/**
	 * 加载布局并填充设备、存储、内存和CPU信息
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contatiner,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root does not get layout parameters from
		// the container; every findViewById below relies on ids present in this layout.
		View rootView = inflater.inflate(Layout.fragment_device_info, null);
		// 设备信息
		deviceName = (TextView) rootView.findViewById(Id.device_info_name);
		deviceModel = (TextView) rootView.findViewById(Id.device_info_model);
		deviceVersion = (TextView) rootView
				.findViewById(Id.device_info_version);
		deviceImei = (TextView) rootView.findViewById(Id.device_info_imei);
		// Both the name row and the model row show Build.MODEL.
		deviceName.setText(android.os.Build.MODEL);
		deviceModel.setText(android.os.Build.MODEL);
		deviceVersion.setText(android.os.Build.VERSION.RELEASE);
		deviceImei.setText(DeviceSerialHelper.getImei(getActivity()));

		// 设备存储信息
		storageTotal = (TextView) rootView
				.findViewById(Id.device_info_device_storage_total);
		storageAvailable = (TextView) rootView
				.findViewById(Id.device_info_device_storage_avalable);
		storageUsed = (TextView) rootView
				.findViewById(Id.device_info_device_storage_used);
		storageProgress = (ProgressBar) rootView
				.findViewById(Id.device_info_device_storage_progress);
		storageTotalText = (TextView) rootView
				.findViewById(Id.device_info_device_storage_total_text);
		// 设备存储容量
		long[] infor = DeviceSerialHelper.getStorageSize();
		// 总容量大小
		float szTotal = infor[0] / megabyte;
		// 可用容量大小
		float szAvailable = infor[1] / megabyte;
		// 已用容量大小
		float szUsed = (infor[0] - infor[1]) / megabyte;
		// The divisions above run on long values before widening to float, so each size is a whole
		// number of megabytes (17,179,869,184 bytes gives 16384). The "#.00" pattern prints two
		// decimals and drops a zero integer part: 16.0 becomes "16.00" and 0.5 becomes ".50".
		DecimalFormat df = new DecimalFormat("#.00");

		try {
			// 总容量大小
			String TotalMemorySize;
			// 可用容量大小
			String AvailableMemorySize;
			// Sizes over 1024 MB are shown in GB, otherwise in MB. 16384 MB gives 16384/1024 = 16
			// > 1, so "16.00GB", while exactly 1024 MB fails the strict test and shows
			// "1024.00MB".
			if (szTotal / kilobyte > 1) {
				TotalMemorySize = df.format(szTotal / kilobyte) + "GB";
			} else {
				TotalMemorySize = df.format(szTotal) + "MB";
			}
			if (szAvailable / kilobyte > 1) {
				AvailableMemorySize = df.format(szAvailable / kilobyte) + "GB";
			} else {
				AvailableMemorySize = df.format(szAvailable) + "MB";
			}
			storageTotal.setText(TotalMemorySize);

			storageAvailable.setText(AvailableMemorySize);

			// Used space gets the same GB/MB switch. The progress that follows is used/total times
			// 100 truncated to int: 12288/16384 gives 75, and a zero total gives NaN, which the
			// int cast turns into 0.
			if (szUsed / kilobyte > 1) {
				storageUsed.setText(df.format(szUsed / kilobyte) + "GB");
			} else {
				storageUsed.setText(df.format(szUsed) + "MB");
			}

			// 存储进度条
			storageProgress.setProgress((int) ((szUsed / szTotal) * 100));
			// The summary line reuses the total and available strings already formatted above.
			storageTotalText.setText("总计:" + TotalMemorySize + ",可用:"
					+ AvailableMemorySize);

		} catch (Exception e) {
			// An exception anywhere in the formatting block is caught and discarded, so the
			// SD-card section below still runs.
			e.getMessage();
		}
		// sdcard信息
		sdcardTotal = (TextView) rootView
				.findViewById(Id.device_info_device_sdcard_total);
		sdcardAvailable = (TextView) rootView
				.findViewById(Id.device_info_device_sdcard_avalable);
		sdcardUsed = (TextView) rootView
				.findViewById(Id.device_info_device_sdcard_used);
		sdcardProgress = (ProgressBar) rootView
				.findViewById(Id.device_info_device_sdcard_progress);
		sdcardTotalText = (TextView) rootView
				.findViewById(Id.device_info_device_sdcard_total_text);
		// sdcard容量大小
		long[] sdcardInfor = DeviceSerialHelper.getSdcardSize();
		// A null result skips the section and leaves the SD-card views with their layout text;
		// otherwise the same megabyte conversion, GB/MB switch and progress formula as internal
		// storage apply.
		if (sdcardInfor != null) {
			// 总容量大小
			float szsdcardTotal = sdcardInfor[0] / megabyte;
			// 可用容量大小
			float szsdcardAvailable = sdcardInfor[1] / megabyte;
			// 已用容量大小
			float szsdcardUsed = (sdcardInfor[0] - sdcardInfor[1]) / megabyte;
			try {
				// 总容量大小
				String sdcardTotalSize;
				// 可用容量大小
				String sdcardAvailableText;
				if (szsdcardTotal / kilobyte > 1) {
					sdcardTotalSize = df.format(szsdcardTotal / kilobyte) + "GB";
				} else {
					sdcardTotalSize = df.format(szsdcardTotal) + "MB";
				}
				if (szsdcardAvailable / kilobyte > 1) {
					sdcardAvailableText = df.format(szsdcardAvailable
							/ kilobyte)
							+ "GB";
				} else {
					sdcardAvailableText = df.format(szsdcardAvailable)
							+ "MB";
				}
				sdcardTotal.setText(sdcardTotalSize);

				sdcardAvailable.setText(sdcardAvailableText);

				if (szsdcardUsed / kilobyte > 1) {
					sdcardUsed.setText(df.format(szsdcardUsed / kilobyte)
							+ "GB");
				} else {
					sdcardUsed.setText(df.format(szsdcardUsed) + "MB");
				}

				// 存储进度条
				sdcardProgress
						.setProgress((int) ((szsdcardUsed / szsdcardTotal) * 100));
				sdcardTotalText.setText("总计:" + sdcardTotalSize + ",可用:"
						+ sdcardAvailableText);

			} catch (Exception e) {
				e.getMessage();
			}
		}
		// 电池信息

		cellResidue = (TextView) rootView
				.findViewById(Id.device_info_cell_residue);
		cellRunning = (TextView) rootView
				.findViewById(Id.device_info_cell_running);
		cellState = (TextView) rootView
				.findViewById(Id.device_info_cell_state);
		cellType = (TextView) rootView.findViewById(Id.device_info_cell_type);
		cellVoltage = (TextView) rootView
				.findViewById(Id.device_info_cell_voltage);
		cellTemperature = (TextView) rootView
				.findViewById(Id.device_info_cell_temperature);
		cellText = (TextView) rootView.findViewById(Id.device_info_cell_text);
		cellProgress = (ProgressBar) rootView
				.findViewById(Id.device_info_cell_progress);

		// 内存信息
		memoryProgress = (ProgressBar) rootView
				.findViewById(Id.device_info_memory_progress);
		memoryTotal = (TextView) rootView
				.findViewById(Id.device_info_memory_total);
		memoryAvailable = (TextView) rootView
				.findViewById(Id.device_info_memory_abalable);
		memoryBuffer = (TextView) rootView
				.findViewById(Id.device_info_memory_buffer);
		memoryCache = (TextView) rootView
				.findViewById(Id.device_info_memory_cache);
		memoryText = (TextView) rootView
				.findViewById(Id.device_info_memory_text);
		// availMem from ActivityManager is in bytes; it is divided by 1024 below to match the
		// kilobyte figures parsed from getMemInfo.
		ActivityManager am = (ActivityManager) getActivity().getSystemService(
				Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();

		am.getMemoryInfo(outInfo);
		long aiMemory = outInfo.availMem;
		// 内存
		String[] memoryInfor = DeviceSerialHelper.getMemInfo();
		// Indexes 0, 2 and 3 are read, so at least four entries are needed. Each entry is split on
		// whitespace and its second token parsed as a number, so an entry of the form "label
		// 3000000 ..." yields 3000000.
		if (memoryInfor != null && memoryInfor.length > 3) {
			String[] memoryFirst;
			memoryFirst = memoryInfor[0].split("\\s+");
			memoryInfor[1].split("\\s+");
			String[] memorySecond = memoryInfor[2].split("\\s+");
			String[] memoryThird = memoryInfor[3].split("\\s+");
			// 内存总量
			long totalmemory = Long.parseLong(memoryFirst[1]);
			// 可用内存数量
			long amemory = aiMemory / kilobyte;
			// 缓冲区大小
			long memoryBufferNumer = Long.parseLong(memorySecond[1]);
			// 缓存大小
			long memoryCacheNumer = Long.parseLong(memoryThird[1]);

			// The used percentage is computed in long arithmetic. A total of 3,000,000 KB with
			// availMem 1,228,800,000 bytes (1,200,000 KB) gives 1,800,000 * 100 / 3,000,000 = 60.
			int memoryprogresnumber = (int) (((totalmemory - amemory) * 100) / totalmemory);
			// 设置进度条信息
			memoryProgress.setProgress(memoryprogresnumber);
			String memoryTotalText;
			// 可用内存数量
			String memoryAvailableText;
			// Totals of at least 1,048,576 KB are shown in GB and smaller ones in MB; 3,000,000 KB
			// gives 3,000,000/1,048,576 ≈ 2.86, so "2.86GB".
			if ((totalmemory) / megabyte > 0) {
				memoryTotalText = df.format((float) totalmemory / megabyte)
						+ "GB";
			} else {
				memoryTotalText = df.format((float) totalmemory / kilobyte)
						+ "MB";
			}
			if ((amemory) / megabyte > 0) {
				memoryAvailableText = df.format((float) amemory / megabyte)
						+ "GB";
			} else {
				memoryAvailableText = df.format((float) amemory / kilobyte)
						+ "MB";
			}

			memoryTotal.setText(memoryTotalText);
			memoryAvailable.setText(memoryAvailableText);

			String memoryBufferText;
			String memoryCacheText;
			// The buffer figure switches to MB at 1024 KB and otherwise prints the raw number with
			// a KB suffix. The cache figure uses the same GB/MB rule as the total.
			if (memoryBufferNumer / kilobyte > 0) {
				memoryBufferText = df.format((float) memoryBufferNumer
						/ kilobyte)
						+ "MB";
			} else {
				memoryBufferText = memoryBufferNumer + "KB";
			}
			if (memoryCacheNumer / megabyte > 0) {
				memoryCacheText = df.format((float) memoryCacheNumer / megabyte)
						+ "GB";
			} else {
				memoryCacheText = df.format((float) memoryCacheNumer / kilobyte)
						+ "MB";
			}
			memoryBuffer.setText(memoryBufferText);
			memoryCache.setText(memoryCacheText);
			String memoryTextT = "总计:" + memoryTotalText + ",可用:" + memoryAvailableText;
			memoryText.setText(memoryTextT);

			Log.i(logTag, "mem");
		}
		// CPU信息
		cpuName = (TextView) rootView.findViewById(Id.device_info_cpu_name);
		cpuCurrentRate = (TextView) rootView
				.findViewById(Id.device_info_cpu_current_rate);
		cpuRateRange = (TextView) rootView
				.findViewById(Id.device_info_cpu_rate_range);
		cpuAdjustRange = (TextView) rootView
				.findViewById(Id.device_info_cpu_adjust_range);
		cpuAdjustTactics = (TextView) rootView
				.findViewById(Id.device_info_cpu_adjust_tactics);
		cpuAdjustDrive = (TextView) rootView
				.findViewById(Id.device_info_cpu_adjust_drive);
		String cupname = CpuInfo.getCpuName();
		// 当前频率
		String currentRate = CpuInfo.getCurrentFreq();
		// 最大频率
		String maxRate = CpuInfo.getMaxFreq();
		// 最小频率
		String minRate = CpuInfo.getMinFreq();
		// 可用调频频率列表
		String frequency = CpuInfo.getAvailableFreqs();
		// 调频策略
		String governor = CpuInfo.getGovernor();
		// 调频策略驱动
		String scalingDriver = CpuInfo.getScalingDriver();
		// 最大频率返回M单位
		float maxRate1 = Integer.parseInt(maxRate) / kilobyte;
		// 最小频率返回M单位
		float minRate1 = Integer.parseInt(minRate) / kilobyte;
		// 当前频率返回M单位
		float currentRate1 = Integer.parseInt(currentRate) / kilobyte;
		// The CPU frequency strings are parsed with Integer.parseInt and divided by 1024 in int
		// arithmetic before widening, so 1,512,000 becomes 1476 and prints as "1476.00MHZ"; the
		// range text joins min and max the same way.
		String currentRateText = df.format(currentRate1) + "MHZ";
		// 最大、最小频率范围
		String rateRangeText = df.format(minRate1) + "MHZ-"
				+ df.format(maxRate1) + "MHZ";
		// The available-frequency list is split on whitespace and scanned once for its smallest
		// and largest entry. "384000 1512000 960000" gives min 384000 and max 1512000, shown as
		// "375.00MHZ-1476.00MHZ". A null or empty list shows "-".
		if (frequency != null && !"".equals(frequency)) {
			String[] allfrequency = frequency.split("\\s+");
			Log.i(logTag, "g");
			if (allfrequency.length > 0) {
				int max = Integer.parseInt(allfrequency[0]);
				int min = Integer.parseInt(allfrequency[0]);
				for (String fre : allfrequency) {
					int fren = Integer.parseInt(fre);
					if (max < fren) {
						max = fren;
					}
					if (min > fren) {
						min = fren;
					}
				}
				String adjustRange = df.format(min / kilobyte) + "MHZ-"
						+ df.format(max / kilobyte) + "MHZ";
				cpuAdjustRange.setText(adjustRange);

			}
		} else {
			String text = "-";
			cpuAdjustRange.setText(text);
		}
		cpuAdjustTactics.setText(governor);
		cpuAdjustDrive.setText(scalingDriver);
		cpuName.setText(cupname);
		cpuCurrentRate.setText(currentRateText);
		cpuRateRange.setText(rateRangeText);
		Log.i(logTag, "cpu");
		// 图表
		LinearLayout deviceMain = (LinearLayout) rootView
				.findViewById(Id.main_layout);
		// The chart view gets width WRAP_CONTENT, a height of 1 pixel and zero weight, and is
		// appended at the end of the main container.
		DeviceChartView chartView = new DeviceChartView(this, getActivity());
		chartView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 1, 0));

		deviceMain.addView(chartView);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two must stay in step.
		getActivity().unregisterReceiver(batteryReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only ACTION_BATTERY_CHANGED is filtered. Because that broadcast is sticky, registering
		// also delivers the last battery state at once.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		getActivity().registerReceiver(batteryReceiver, filter); // 注册
	}

	/** 监听电量变化广播器 */
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

}
