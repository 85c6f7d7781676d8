/*
 * Wires two listeners into AppListAdapter. A tap on a row's button uninstalls the AppInfo in the
 * view's tag, and a check box change copies its state into that AppInfo's checked flag. uninstall
 * is also called from UninstallMenuClickListener for each checked app.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.List;

/**
 * 已安装应用的列表：一行的删除按钮卸载该应用（系统应用只提示），勾选框记下勾选。
 */
public class SystemAppAdapter extends AppListAdapter {

	public SystemAppAdapter(final Context context, List<AppInfo> appList) {
		super(context, appList);
		setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uninstall(context, (AppInfo) v.getTag());
			}
		});
		setCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((AppInfo) buttonView.getTag()).checked = isChecked;
			}
		});
	}

	/** 卸载一个应用：系统应用不可卸载 */
	static void uninstall(Context context, AppInfo app) {
		// State 1, which AppScanner sets for system apps, only shows a toast. Any other value, 2
		// or an unset 0, opens the system uninstall screen for package:name.
		if (app.uninstallState == 1) {
			Toast.makeText(context, app.name + " 是系统应用，不可卸载", Toast.LENGTH_SHORT).show();
			return;
		}
		context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)));
	}
}
