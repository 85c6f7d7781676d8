/*
 * Turns each key and size from DalvikCacheUtil.list() into an AppInfo row. The name is the key,
 * the version text is fixed as dalvik缓存, and size and totalSize are equal.
 */
package com.solrano.lxsystemmanager.appmanager;

import com.solrano.lxsystemmanager.util.DalvikCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** dalvik 缓存清理助手：缓存文件成为列表项 */
class CacheHelper {
	List<AppInfo> scan(android.content.Context context) {
		List<AppInfo> items = new ArrayList<AppInfo>();
		for (Map.Entry<String, Long> file : DalvikCacheUtil.list().entrySet()) {
			AppInfo item = new AppInfo();
			item.name = file.getKey();
			item.versionName = "dalvik缓存";
			item.size = file.getValue();
			item.totalSize = file.getValue();
			// The size text is formatted for the given context, so the units follow its locale.
			item.sizeText = android.text.format.Formatter.formatFileSize(context, file.getValue());
			items.add(item);
		}
		return items;
	}
}
