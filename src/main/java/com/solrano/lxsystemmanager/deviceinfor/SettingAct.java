/*
 * Settings screen with three switches, each stored as a boolean under its own key in the
 * "systeminfo" preferences file. initBackButton binds each control, attaches the shared
 * SettingCheckListener and restores the saved state, with false as the default.
 * SettingCheckListener maps the control id back to the key and calls saveFlag.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.solrano.lxsystemmanager.BaseAct;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

/**
 * 系统信息：设置
 */
public class SettingAct extends BaseAct {
	/** 默认SharedPreferences */
	private SharedPreferences pre;
	private ToggleButton mmInfoToggle;
	private ToggleButton cpuInfoToggle;
	private CheckBox clearClickCheckBox;

	/**
	 * Uses commit, which writes synchronously and returns whether the write succeeded;
	 * MODE_MULTI_PROCESS makes the preferences re-read the file when another process has changed
	 * it.
	 */
	final boolean saveFlag(String key,boolean bValue) {
		return this.getSharedPreferences("systeminfo", Context.MODE_MULTI_PROCESS).edit().putBoolean(key, bValue).commit();
	}

	boolean loadFlag(String key,boolean defValue) {
		return this.getSharedPreferences("systeminfo", Context.MODE_MULTI_PROCESS).getBoolean(key, defValue);
	}

	private CompoundButton.OnCheckedChangeListener checkListener = new SettingCheckListener(this);

	@Override
	protected void initBackButton() {
		super.initBackButton();
		pre = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		mmInfoToggle = (ToggleButton) findViewById(Id.sys_information_set_item_togbtn_id);
		// The listener is attached before setChecked, so restoring a true value fires it and saves
		// that same value again.
		mmInfoToggle.setOnCheckedChangeListener(checkListener);
		boolean bFlag = this.loadFlag("mm_info", false);
		mmInfoToggle.setChecked(bFlag);
		cpuInfoToggle = (ToggleButton)findViewById(Id.sys_information_set_item_togbtn3_id);
		cpuInfoToggle.setOnCheckedChangeListener(checkListener);
		bFlag = this.loadFlag("cpu_info", false);
		cpuInfoToggle.setChecked(bFlag);
		clearClickCheckBox = (CheckBox)findViewById(Id.sys_information_set_item_togbtn2_id);
		clearClickCheckBox.setOnCheckedChangeListener(checkListener);
		bFlag = this.loadFlag("click_clear", false);
		clearClickCheckBox.setChecked(bFlag);
		this.setHeaderTitle("设置");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initBackButton looks up the controls.
		setContentView(Layout.system_information_setup);
		initBackButton();
	}
}
