/*
 * Battery broadcast receiver that fills the battery views of DeviceInfoFragment. onReceive writes
 * the views directly, and health and status turn BatteryManager codes into text.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电量变化：设备信息页的电池一栏（剩余电量、健康、充电状态、类型、电压、温度）。
 */
class BatteryReceiver extends BroadcastReceiver {
	final DeviceInfoFragment fragment;

	BatteryReceiver(DeviceInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// The level is scaled to a percent; for example, level 45 of scale 50 gives 90. A scale of
		// 0 or less gives 0 instead of dividing, and a missing level reads as 0.
		int percent = scale > 0 ? level * 100 / scale : 0;
		fragment.cellResidue.setText(percent + "%");
		fragment.cellProgress.setProgress(percent);
		fragment.cellRunning.setText(health(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)));
		fragment.cellState.setText(status(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)));
		String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
		// Technology is a string extra and may be absent, in which case 未知 is shown.
		fragment.cellType.setText(technology == null ? "未知" : technology);
		// Voltage is shown as received, in millivolts; a missing extra shows 0mV.
		fragment.cellVoltage.setText(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + "mV");
		// Temperature arrives in tenths of a degree, so 315 shows as 31.5℃. The float division
		// keeps the decimal.
		fragment.cellTemperature.setText(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f + "℃");
		fragment.cellText.setText("剩余电量:" + percent + "%");
	}

	/**
	 * Codes other than the five listed, including the default 0 for a missing extra, map to 未知.
	 */
	private static String health(int health) {
		switch (health) {
		case BatteryManager.BATTERY_HEALTH_GOOD:
			return "良好";
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			return "过热";
		case BatteryManager.BATTERY_HEALTH_DEAD:
			return "损坏";
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			return "电压过高";
		case BatteryManager.BATTERY_HEALTH_COLD:
			return "过冷";
		default:
			return "未知";
		}
	}

	/**
	 * Codes other than the four listed, including the default 0 for a missing extra, map to 未知.
	 */
	private static String status(int status) {
		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			return "充电中";
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			return "放电中";
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			return "未充电";
		case BatteryManager.BATTERY_STATUS_FULL:
			return "已充满";
		default:
			return "未知";
		}
	}
}
