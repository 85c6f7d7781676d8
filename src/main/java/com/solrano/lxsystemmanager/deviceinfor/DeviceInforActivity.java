/*
 * Hosts the device information pages in a ViewPager, with three indicator lines under the top
 * menu. initViews builds the fragment list, attaches a DeviceInforPagerAdapter and a
 * DeviceInforPageListener, and both receive this activity. showTab makes at most one line visible
 * for a given index. onCreateDialog builds a wait dialog on request.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.solrano.lxsystemmanager.sysinfo.DeviceInfoFragment;
import com.solrano.lxsystemmanager.sysinfo.DeviceRunningFragment;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息: 各页内容放在ViewPager中,顶部菜单线标示当前页
 */
public class DeviceInforActivity extends FragmentActivity {
	private View menuLine1;
	private View menuLine2;
	private View menuLine3;
	private ViewPager pager;
	/**
	 * Page 0 holds device info and page 1 running state; the list is filled before the adapter is
	 * created.
	 */
	List<Fragment> fragments;
	/**
	 * Holds the last dialog built for id 1.
	 */
	private ProgressDialog progressDialog;
	/**
	 * 页卡切换监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new DeviceInforPageListener(
			this);

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// Must run before setContentView; Android rejects window feature requests made after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layout.activity_device_info);
		pager = (ViewPager) findViewById(Id.vPager);
		menuLine1 = findViewById(Id.device_info_menu_line1);
		menuLine2 = findViewById(Id.device_info_menu_line2);
		menuLine3 = findViewById(Id.device_info_menu_line3);
		fragments = new ArrayList<Fragment>();
		fragments.add(new DeviceInfoFragment());
		fragments.add(new DeviceRunningFragment());

		FragmentManager manager = getSupportFragmentManager();
		DeviceInforPagerAdapter adapter = new DeviceInforPagerAdapter(this,
				manager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// The pager starts on page 0, so the first line is highlighted at start-up.
		showTab(0);
	}

	/**
	 * 显示指定索引的Tab, 显示蓝线,隐藏其他
	 * 
	 * @param index
	 *            0设备信息 1设备运行
	 */
	final void showTab(int index) {
		// Indices outside 0 to 2 fall to default and leave all three lines as they were.
		switch (index) {
		case 0:
			menuLine1.setVisibility(View.VISIBLE);
			menuLine2.setVisibility(View.GONE);
			menuLine3.setVisibility(View.GONE);
			break;
		case 1:
			menuLine1.setVisibility(View.GONE);
			menuLine2.setVisibility(View.VISIBLE);
			menuLine3.setVisibility(View.GONE);
			break;
		case 2:
			menuLine1.setVisibility(View.GONE);
			menuLine2.setVisibility(View.GONE);
			menuLine3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 builds a dialog, a progress dialog with a please-wait message; other ids
		// return null.
		switch (id) {
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
			return progressDialog;
		}
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
