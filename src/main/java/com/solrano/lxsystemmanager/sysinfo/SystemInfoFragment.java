/*
 * Drives the system-summary screen. onCreateView binds ring progress bars, percentage and size
 * texts and three clickable rows; refreshAll then fills the RAM, SD-card and internal-storage
 * rings, the CPU name and the phone name, and appends a chart view. Each ring's percentage is set
 * as text at once and handed to a RingAnimator started on its own thread. While the cached phone
 * name still equals Build.MODEL, a PhoneTypeTask looks it up and PhoneNameCallback writes it back.
 * Battery state arrives through BatteryRingReceiver, registered in onResume and removed in
 * onPause.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.common.util.PrefsUtil;
import com.solrano.lxsystemmanager.util.CpuInfo;
import com.solrano.lxsystemmanager.util.DeviceSerialHelper;
import com.solrano.lxsystemmanagerui.view.RoundProgressBar;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

public class SystemInfoFragment extends Fragment
{

	/***********************************************************************************************************************************************************************
	 * 设备信息
	 ***********************************************************************************************************************************************************************
	 */
	/** 用于圆环动画的动态生成增加的图表view */
	private LinearLayout container;
	/** 内存,圆环进度条 */
	private RoundProgressBar memoryRing;
	/** 内存,百分比文本 */
	private TextView memoryPercent;
	/** 内存,已用，总进度 */
	private TextView memoryDate;
	/** sdcard,圆环进度条 */
	private RoundProgressBar sdcardRing;
	/** sdcard,百分比文本 */
	private TextView sdcardPercent;
	/** sdcard,已用，总进度 */
	private TextView sdcardDate;
	/** 电池,圆环进度条 */
	RoundProgressBar batteryRing;
	/** 电池,百分比文本 */
	TextView batteryPercent;
	/** 手机存储,圆环进度条 */
	private RoundProgressBar phoneMemoryRing;
	/** 手机存储,百分比文本 */
	private TextView phoneMemoryPercent;
	/** 手机存储,已用/总容量文本 */
	private TextView phoneMemoryDate;
	/** 手机名称 */
	TextView phoneNameText;
	/** cpu型号 */
	private TextView cpuSizeText;
	/** gpu型号 */
	TextView gpuSizeText;

	/**
	 * GL strings that DetailClickListener forwards as extras when the GPU row is clicked.
	 */
	String glRenderer;
	String glVendor;
	String glVersion;
	String glExtensions;

	// 1 MB等于多少字节
	private int megabyte = 1048576;
	// 1KB等于多少字节
	private int kilobyte = 1024;

	boolean firstLoad = true;
	/**
	 * RefreshHandler receives this fragment, which exposes refresh() as the public entry to
	 * refreshAll.
	 */
	Handler handler = new RefreshHandler(this);

	/**
	 * The update methods assume every view from onCreateView is bound. Each call adds another
	 * SystemChartView to container, so repeated refreshes stack chart views.
	 */
	private void refreshAll() {
		updateRam();
		updateSdcard();
		updateStorage();
		updateGpuInfo();
		updatePhoneName();
		updateCpuInfo();
		addChartView();
	}

	private void addChartView() {
		SystemChartView chartView = new SystemChartView(this, getActivity());
		chartView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 1, 0));

		container.addView(chartView);
	}

	private void updateCpuInfo() {
		// cpu型号
		String cpuSize = CpuInfo.getCpuName();
		cpuSizeText.setText(cpuSize);
	}

	private void updatePhoneName() {
		Context context = getActivity();
		// 缓存机型
		String phoneNameReal = Build.MODEL;
		// The cached name defaults to Build.MODEL, so until a lookup succeeds the two are equal
		// and a server query starts; once a different name is cached, no more queries run. The
		// cached value is shown at once, and the callback replaces it later.
		String cache = PrefsUtil.getString(context, "thisphoneName",
				phoneNameReal);
		// 缓存机型仍是系统机型时，准备向服务器查询机型
		if (cache.equals(phoneNameReal)) {
			// 创建机型查询任务
			PhoneTypeTask task = new PhoneTypeTask(getActivity());
			// UserInfo.userId is passed as the task's type argument, and the user agent is read
			// from a WebView.
			task.setContext(getActivity()).setUserAgent(UserInfo.userId,
					getUserAgent(getActivity()));
			task.setCallback(new PhoneNameCallback(this));
			task.start();
		}
		// 显示缓存型号
		phoneNameText.setText(cache);
	}

	private void updateGpuInfo() {

	}

	/**
	 * 更新手机存储信息
	 */
	private void updateStorage() {
		// 总容量大小
		long[] storage = DeviceSerialHelper.getStorageSize();
		// Percent uses long arithmetic: a total of 32,000,000,000 bytes with 8,000,000,000
		// available gives 24,000,000,000 * 100 / 32,000,000,000 = 75. Formatter.formatFileSize
		// turns the byte counts into readable sizes.
		if (storage == null || storage.length < 2) {
			return;
		}
		// 总容量文字说明
		String storageTotalText = Formatter.formatFileSize(getActivity(),
				storage[0]);
		// 已用容量文字说明
		String storageUsedText = Formatter.formatFileSize(getActivity(),
				(storage[0] - storage[1]));
		// 存储空间使用百分比
		int percent = (int) (((storage[0] - storage[1]) * 100) / storage[0]);
		phoneMemoryPercent.setText(percent + "%");
		phoneMemoryDate.setText(storageUsedText + "/" + storageTotalText);

		// The percentage text is already set; the RingAnimator then runs on a new thread for this
		// ring and its text view.
		Thread thread = new Thread(new RingAnimator(this).setPercent(percent)
				.setProgressBar(phoneMemoryRing).setPercentText(phoneMemoryPercent));
		thread.start();

	}

	/**
	 * 更新手机SD卡信息
	 */
	private void updateSdcard() {
		// sdcard容量大小
		long[] sdcardInfor = DeviceSerialHelper.getSdcardSize();
		// Applies the same checks, percentage formula and animation as updateStorage to the
		// SD-card figures.
		if (sdcardInfor == null || sdcardInfor.length < 2) {
			return;
		}
		// 总容量文字说明
		String sdcardTotalText = Formatter.formatFileSize(getActivity(),
				sdcardInfor[0]);
		// 已用容量文字说明
		String sdcardUsedText = Formatter.formatFileSize(getActivity(),
				(sdcardInfor[0] - sdcardInfor[1]));
		// 存储空间使用百分比
		int percent = (int) (((sdcardInfor[0] - sdcardInfor[1]) * 100) / sdcardInfor[0]);
		sdcardPercent.setText(percent + "%");
		sdcardDate.setText(sdcardUsedText + "/" + sdcardTotalText);
		Thread thread = new Thread(new RingAnimator(this).setPercent(percent)
				.setProgressBar(sdcardRing).setPercentText(sdcardPercent));
		thread.start();
	}

	/**
	 * 更新手机内存信息
	 */
	private void updateRam() {
		// 内存
		ActivityManager am = (ActivityManager) getActivity().getSystemService(
				Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();

		am.getMemoryInfo(outInfo);
		long aiMemory = outInfo.availMem;
		// 内存
		String[] memoryInfor = DeviceSerialHelper.getMemInfo();
		// Indexes 0, 2 and 3 are read, so at least four entries are required. Each entry is split
		// on whitespace and its second token parsed, which throws NumberFormatException on
		// non-numeric text.
		if (memoryInfor == null || memoryInfor.length <= 3) {
			return;
		}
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
		Long.parseLong(memorySecond[1]);
		// 缓存大小
		Long.parseLong(memoryThird[1]);
		// 总占用内存
		long usedMemory = totalmemory - amemory;
		// 已用内存百分比
		int percent = (int) ((usedMemory * 100) / totalmemory);
		// The getMemInfo figures are treated as kilobytes, and availMem bytes are divided by 1024
		// to match. The percentage above uses integer division (1,800,000 * 100 / 3,000,000 = 60),
		// and sizes are multiplied back by 1024 because formatFileSize expects bytes.
		String memoryUsedText = Formatter.formatFileSize(getActivity(),
				usedMemory * kilobyte);
		String memoryTotalText = Formatter.formatFileSize(getActivity(),
				totalmemory * kilobyte);
		memoryPercent.setText(percent + "%");
		memoryDate.setText(memoryUsedText + "/" + memoryTotalText);

		Thread thread = new Thread(new RingAnimator(this).setPercent(percent)
				.setProgressBar(memoryRing).setPercentText(memoryPercent));
		thread.start();

	}

	/**
	 * Reads the default user agent by creating a temporary WebView; any exception yields null,
	 * which makes PhoneTypeTask skip its query. A WebView has to be created on the UI thread, as
	 * it is when called from onCreateView.
	 */
	public static String getUserAgent(Context context) {
		String userAgent = null;
		try {
			WebView webview = new WebView(context);
			webview.layout(0, 0, 0, 0);
			WebSettings settings = webview.getSettings();
			userAgent = settings.getUserAgentString();
		} catch (Exception e) {
		}
		return userAgent;
	}

	/**
	 * 刷新系统状态
	 */
	public void refresh() {
		refreshAll();
	}

	/**
	 * 加载布局，绑定控件并刷新系统状态
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contatiner,
			Bundle savedInstanceState) {
		// Every view must be bound before refreshAll runs at the end, since each update method
		// writes to them.
		View rootView = inflater.inflate(Layout.system_information_main,
				null);
		container = (LinearLayout) rootView.findViewById(Id.view_main);
		// 内存,圆环进度条
		memoryRing = (RoundProgressBar) rootView
				.findViewById(Id.sys_memory_progress_bar_id);
		// 内存,百分比文本
		memoryPercent = (TextView) rootView
				.findViewById(Id.sys_text_used_storage_percent);
		// 内存,已用/总容量文字
		memoryDate = (TextView) rootView
				.findViewById(Id.sys_text_used_storage_date);
		// sdcard,圆环进度条
		sdcardRing = (RoundProgressBar) rootView
				.findViewById(Id.sys_sdcard_progress_bar_id);
		// sdcard,百分比文本
		sdcardPercent = (TextView) rootView
				.findViewById(Id.sys_text_memory_card_percent);
		// sdcard,已用/总容量文本
		sdcardDate = (TextView) rootView
				.findViewById(Id.sys_text_memory_card_date);

		// 电池
		batteryRing = (RoundProgressBar) rootView
				.findViewById(Id.sys_battery_progress_bar_id);
		// 电池文字说明
		batteryPercent = (TextView) rootView
				.findViewById(Id.sys_text_battery_power_percent);
		// 手机存储
		phoneMemoryRing = (RoundProgressBar) rootView
				.findViewById(Id.sys_storage_progress_bar_id);
		phoneMemoryPercent = (TextView) rootView
				.findViewById(Id.sys_text_phone_memory_percent);
		phoneMemoryDate = (TextView) rootView
				.findViewById(Id.sys_text_phone_memory_date);
		// 设备型号
		phoneNameText = (TextView) rootView
				.findViewById(Id.sys_infor_main_text_phone_name);
		// One DetailClickListener serves all three rows and tells them apart by view id; the field
		// is initialised at construction, so it exists before this runs.
		phoneNameText.setOnClickListener(clickListener);
		//CPU型号
		cpuSizeText = (TextView) rootView
				.findViewById(Id.sys_infor_main_text_cpu_size);
		cpuSizeText.setOnClickListener(clickListener);
		// GPU型号
		gpuSizeText = (TextView) rootView
				.findViewById(Id.sys_infor_main_text_gpu_size);
		gpuSizeText.setOnClickListener(clickListener);

		refreshAll();

		return rootView;
	}

	private View.OnClickListener clickListener = new DetailClickListener(this);

	/**
	 * 电池电量变化 计算电池百分比更新进度条 监听电量变化广播器
	 */
	private BroadcastReceiver batteryReceiver = new BatteryRingReceiver(this);

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		getActivity().unregisterReceiver(batteryReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// ACTION_BATTERY_CHANGED is sticky, so registering also delivers the current battery state
		// right away.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		getActivity().registerReceiver(batteryReceiver, filter); // 注册
	}

}
