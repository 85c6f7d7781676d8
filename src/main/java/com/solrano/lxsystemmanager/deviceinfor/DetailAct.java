/*
 * Shows one of three detail pages, each a title plus four label/value rows, chosen by the integer
 * "type" extra: 0 basic device data, 1 CPU data, 2 GPU strings supplied by the caller. onCreate
 * inflates the layout, initBackButton binds the header title and the eight row views, and loadData
 * then writes into them. That order matters because loadData writes into fields that only
 * initBackButton assigns. Each case fills the same nine local strings, and one shared block at the
 * end applies them.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.solrano.common.util.PrefsUtil;
import com.solrano.lxsystemmanager.BaseAct;
import com.solrano.lxsystemmanager.util.CpuInfo;
import com.solrano.lxsystemmanager.util.DeviceSerialHelper;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.text.DecimalFormat;

public class DetailAct extends BaseAct {

	/**
	 * Header title view; it receives the same title string as the category heading.
	 */
	private TextView bt_title_name = null;
	// 信息分类标题
	private TextView tv_senior_dazhi;
	// 第一项名称及其值
	private TextView tv_senior_gameDynamics;
	/**
	 * Value views follow their label views: phoneName, machineModelVale, androidTypeVale and
	 * phoneSize hold the first to fourth values.
	 */
	private TextView tv_senior_phoneName;
	// 第二项名称及其值
	private TextView tv_senior_panel_title;
	private TextView tv_senior_machineModelVale;
	// 第三项名称及其值
	private TextView tv_senior_memorySituation;
	private TextView tv_senior_androidTypeVale;
	// 第四项名称及其值
	private TextView tv_senior_androidType;
	private TextView tv_senior_phoneSize;

	/**
	 * 一兆
	 */
	private int NUM_ONE_MEG = 1024 * 1024;
	/**
	 * 1024，主要用于显示时转换
	 */
	private int max_thousand = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initBackButton, whose findViewById calls would otherwise
		// find nothing.
		setContentView(Layout.system_information_basic);
		initBackButton();
		loadData();

	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		String strLeixing = null;
		Intent intent = getIntent();
		// A missing extra gives 0, the basic page; values other than 0, 1 or 2 match no case and
		// leave every string null.
		int numType = intent.getIntExtra("type", 0);
		String strvaluename = null;
		String strValueType = null;
		String strTypeText = null;
		String strValueAndroid = null;
		String strAndroidText = null;
		String strValueSeries = null;
		String strSeriesText = null;
		String strTitle = null;
		// Two fixed decimals with an optional integer part, so 1462 formats as "1462.00" and 0 as
		// ".00".
		DecimalFormat df = new DecimalFormat("#.00");
		switch (numType) {
		case 0: {// 基本
			strTitle = "基本信息";
			strvaluename = "设备名称";
			// Reads the saved "thisphoneName" preference, with Build.MODEL passed as the default.
			strLeixing = PrefsUtil.getString(this, "thisphoneName", Build.MODEL);
			strValueType = "设备型号";
			strTypeText = Build.MODEL;
			strValueAndroid = "安卓版本";
			strAndroidText = Build.VERSION.RELEASE;
			strValueSeries = "设备串号";
			strSeriesText = DeviceSerialHelper.getDeviceSerial(this);
			break;
		}
		case 1: {// CPU
			strTitle = "CPU信息";
			strvaluename = "CPU型号";
			strLeixing = CpuInfo.getCpuModel();
			strValueType = "频率范围";
			String str3 = null;
			String str1 = CpuInfo.getAvailableFrequencies();
			if (str1 == null || "".equals(str1))
				str3 = "-";
			else {
				// Splits on runs of whitespace, so repeated spaces or newlines between entries do
				// not yield empty tokens.
				String[] freq = str1.split("\\s+");
				if (freq.length > 0) {
					// 中间变量
					int maxTemp = Integer.parseInt(freq[0]);
					int minTemp = Integer.parseInt(freq[0]);
					for (String str2 : freq) {
						int value = Integer.parseInt(str2);
						if (maxTemp < value)
							maxTemp = value;

						if (minTemp > value)
							minTemp = value;
					}
					// Integer division runs before formatting, so fractions are dropped: with
					// entries "300000 1497600", min 300000/1024 = 292 and max 1497600/1024 = 1462
					// give "292.00MHZ-1462.00MHZ".
					str3 = df.format(minTemp / max_thousand) + "MHZ" + "-"
							+ df.format(maxTemp / max_thousand) + "MHZ";
				}
			}
			strTypeText = str3;
			strValueAndroid = "当前频率";

			// Stays 0 when the reading is "N/A" or not an integer, which then shows as ".00MHZ".
			float numCpuFrequency = 0;
			String currentCpuInfo = CpuInfo.getCurrentFrequency();
			// 当前频率
			try {
				if (!currentCpuInfo.equals("N/A")) {
					// Integer division before widening to float: 998400/1024 = 975 gives
					// "975.00MHZ".
					numCpuFrequency = Integer.parseInt(currentCpuInfo)
							/ max_thousand;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			strAndroidText = df.format(numCpuFrequency) + "MHZ";
			strValueSeries = "调整策略";
			strSeriesText = CpuInfo.getGovernor();
			break;
		}
		case 2:// Gpu 显卡信息
			strTitle = "GPU信息";
			strvaluename = "供应商";
			// GPU strings come only from the launching intent; any extra the caller left out shows
			// as null text.
			strLeixing = intent.getStringExtra("GL_VENDOR");
			strValueType = "型号";
			strTypeText = intent.getStringExtra("GL_RENDERER");
			strValueAndroid = "版本";
			strAndroidText = intent.getStringExtra("GL_VERSION");
			strValueSeries = "其他";
			strSeriesText = intent.getStringExtra("GL_EXTENSIONS");
			break;
		}

		// Applies the strings collected by the switch; this needs initBackButton to have already
		// bound every view.
		this.tv_senior_dazhi.setText(strTitle);
		this.bt_title_name.setText(strTitle);
		this.tv_senior_gameDynamics.setText(strvaluename);
		this.tv_senior_phoneName.setText(strLeixing);
		this.tv_senior_panel_title.setText(strValueType);
		this.tv_senior_machineModelVale.setText(strTypeText);
		this.tv_senior_memorySituation.setText(strValueAndroid);
		this.tv_senior_androidTypeVale.setText(strAndroidText);
		this.tv_senior_androidType.setText(strValueSeries);
		this.tv_senior_phoneSize.setText(strSeriesText);
	}

	@Override
	protected void initBackButton() {
		super.initBackButton();
		// Calls super first, then binds the header title and the four label/value pairs that
		// loadData fills.
		bt_title_name = (TextView) findViewById(Id.include_head_nomal_title);// 标题
		tv_senior_dazhi = (TextView) findViewById(Id.device_basic_info_title);
		tv_senior_gameDynamics = (TextView) findViewById(Id.sys_information_phone_name_text);
		tv_senior_phoneName = (TextView) findViewById(Id.sys_information_phone_name_id);
		tv_senior_panel_title = (TextView) findViewById(Id.sys_information_phone_type_text);
		tv_senior_machineModelVale = (TextView) findViewById(Id.sys_information_phone_type_id);
		tv_senior_memorySituation = (TextView) findViewById(Id.sys_information_android_type_text);
		tv_senior_androidTypeVale = (TextView) findViewById(Id.sys_information_android_type_id);
		tv_senior_androidType = (TextView) findViewById(Id.sys_information_phone_chuanhao_text);
		tv_senior_phoneSize = (TextView) findViewById(Id.sys_information_phone_chuanhao_id);
	}
}
