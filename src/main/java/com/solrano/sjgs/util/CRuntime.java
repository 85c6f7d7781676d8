/*
 * Static registry of activities keyed by class name, used to finish one named activity or all of
 * them. exit stops every download, finishes the given activity, then closes all registered ones.
 */
package com.solrano.sjgs.util;

import android.app.Activity;
import android.text.TextUtils;

import com.solrano.lexundownmanager.CDownload;
import com.solrano.sjgs.bean.RuntimeActInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CRuntime {
	/**
	 * Keyed by class name. add replaces any Activity previously registered under a name with the
	 * newer one.
	 */
	private static Map<String, RuntimeActInfo> actlist = new HashMap<String, RuntimeActInfo>();

	// 退出：结束当前Activity并关闭所有已记录的Activity
	public static void exit(Activity act, int exitcode) {
		// 停止所有下载
		CDownload.stopAllDownload();
		act.finish();
		close();
	}

	public static void add(String classname, Activity act) {
		// An entry is rebuilt only when the name is new or maps to a different instance.
		// Registering the same activity twice keeps the existing RuntimeActInfo.
		if (!actlist.containsKey(classname) || actlist.get(classname).act != act) {
			actlist.put(classname, new RuntimeActInfo(classname, act));
		}
	}

	public static Activity get(String classname) {
		Activity act = null;
		RuntimeActInfo ractinfo = actlist.get(classname);
		if (ractinfo != null) {
			act = ractinfo.act;
		}
		return act;
	}

	public static void close(String classname) {
		Set<String> setkey = actlist.keySet();
		for (String key : setkey) {
			RuntimeActInfo item = actlist.get(key);
			// A null or empty classname matches every entry. If finishing one entry fails, the
			// error is printed and the loop continues.
			if (item != null && item.act != null
					&& (TextUtils.isEmpty(classname) || item.actname.equals(classname))) {
				try {
					item.act.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void close() {
		close(null);
	}

}
