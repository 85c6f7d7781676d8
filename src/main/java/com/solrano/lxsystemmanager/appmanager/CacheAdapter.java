/*
 * Lists dalvik cache items in the shared row layout. Each check box change is copied into the
 * checked flag of the AppInfo that is stored as that box's tag.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.content.Context;
import android.widget.CompoundButton;

import java.util.List;

/** dalvik 缓存文件的列表：勾选框记下勾选 */
public class CacheAdapter extends AppListAdapter {

	public CacheAdapter(Context context, List<AppInfo> appList) {
		super(context, appList);
		setCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((AppInfo) buttonView.getTag()).checked = isChecked;
			}
		});
	}
}
