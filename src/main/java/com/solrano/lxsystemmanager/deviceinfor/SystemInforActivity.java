/*
 * Main system-information screen: a header row of buttons above a container whose fragment showTab
 * swaps between the dynamic display and the system info page. onCreate sets the layout, binds and
 * wires the header through HeadClickListener, shows tab 2 and starts ToolService. currentTab and
 * moreMenu are package-visible so that the listener classes can read and change them. The more
 * popup is built on first use and its clicks go to MoreMenuClickListener.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrano.lxsystemmanager.service.ToolService;
import com.solrano.lxsystemmanager.sysinfo.SystemInfoFragment;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

public class SystemInforActivity extends FragmentActivity {
	/**标题文字*/
	private TextView titleText;
	/**更多菜单*/
	View moreButton;
	/**根布局*/
	private View rootView;
	private View backButton;
	/**动态按钮*/
	private View dynamicButton;
	/**系统信息按钮*/
	private View dateButton;
	/**耗电应用按钮*/
	private View batteryButton;

	/**动态显示*/
	private DynamicFragment dynamicFragment;
	/**系统信息*/
	SystemInfoFragment systemInfoFragment;
	/**加载进度条*/
	private ProgressDialog progressDialog;
	/**更多弹出菜单*/
	PopupWindow moreMenu;
	/**当前选项卡  1：动态显示    2：系统信息 */
	int currentTab = 2;
	/**消息派发处理器*/
	Handler handler = new SystemInforHandlerCallback(this);
	/**头部点击监听事件*/
	private View.OnClickListener headClickListener = new HeadClickListener(this);
	/**更多菜单点击监听事件*/
	private View.OnClickListener moreClickListener = new MoreMenuClickListener(this);

	/**初始化视图*/
	private void initViews() {			
		rootView = findViewById(Id.main_bg);
		titleText = (TextView) findViewById(Id.include_head_nomal_title);
		backButton = findViewById(Id.include_head_nomal_back);
		backButton.setOnClickListener(headClickListener);
		dynamicButton = findViewById(Id.include_head_nomal_dynamic);
		dynamicButton.setOnClickListener(headClickListener);
		dateButton = findViewById(Id.include_head_nomal_date);
		dateButton.setOnClickListener(headClickListener);
		batteryButton = findViewById(Id.include_head_nomal_battery);
		batteryButton.setOnClickListener(headClickListener);
		moreButton = findViewById(Id.include_head_nomal_more);
		moreButton.setOnClickListener(headClickListener);
		// 默认显示系统信息
		showTab(2);
	}

	/**
	 * 显示指定索引的Tab
	 * 
	 * @param type
	 *            1：动态显示    2：系统信息    3：耗电应用
	 */
	void showTab(int type) {
		Fragment fragment = null;
		String title = "";
		// Only cases 1 and 2 pick a fragment, and the guard below applies title, background and
		// button visibility only when a fragment was chosen.
		int rootDrawableResId = -1;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (type) {
		case 1:
			rootDrawableResId = Drawable2.dr_bg_dynamic_display;
			// Fragments are created once and cached, so a tab switch reuses the same instance.
			if (dynamicFragment == null) {				
				dynamicFragment = new DynamicFragment();				
			}
			fragment = dynamicFragment;
			title = "动态显示";
			break;
		case 2:
			rootDrawableResId = Drawable2.dr_bg_system_information;
			if (systemInfoFragment == null) {				
				systemInfoFragment = new SystemInfoFragment();
			}
			fragment = systemInfoFragment;
			title = "系统信息";
			break;
		case 3:
			rootDrawableResId = Drawable2.dr_bg_power_consumption;
			title = "耗电应用";
			break;
		}
		if (fragment!=null) {
			// Replaces without adding to the back stack, so the fragment that was showing is
			// destroyed; DynamicFragment then unbinds in onDestroy and binds again the next time
			// its view is created.
			transaction.replace(Id.fragment_layout, fragment);
			transaction.commit();
			titleText.setText(title);
			rootView.setBackgroundResource(rootDrawableResId);
			updateButtonVisibility(type);
		}		
	}
	/**更新按钮可见性*/
	private void updateButtonVisibility(int type) {
		// Hides the button for the tab already on screen: type 2 hides the date button and leaves
		// dynamic and battery visible.
		dynamicButton.setVisibility(type == 1 ? View.GONE : View.VISIBLE);//动态显示
		dateButton.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
		batteryButton.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
	}
	
	/**显示更多菜单*/
	void showMoreMenu(View anchor) {
		// Built once; later calls only show the cached popup again.
		if(moreMenu==null){
			View view = LayoutInflater.from(getBaseContext()).inflate(
					Layout.system_information_more, null);
			view.findViewById(Id.sys_information_btn_refresh).setOnClickListener(moreClickListener);
			view.findViewById(Id.sys_information_btn_setup).setOnClickListener(moreClickListener);
			moreMenu = new PopupWindow(view,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			moreMenu.setOutsideTouchable(true);
			// Sets a background so that outside touches can dismiss the popup; the dismiss
			// listener receives this activity.
			moreMenu.setBackgroundDrawable(new BitmapDrawable());
			moreMenu.setOnDismissListener(new MoreMenuDismissListener(this));
		}
		// The more button stays unclickable while the popup is open.
		moreButton.setClickable(false);
		moreMenu.showAsDropDown(anchor);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.activity_system_info);
		initViews();
		// Started with startService so it runs apart from any binding, because DynamicFragment
		// binds without auto-create.
		startToolService();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Same as DeviceInforActivity: only id 1 yields a wait dialog.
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

	private void startToolService() {
		Intent toolServiceIntent = new Intent(this, ToolService.class);
		startService(toolServiceIntent);
	}
}
