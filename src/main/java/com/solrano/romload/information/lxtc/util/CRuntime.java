/*
 * Keeps a static registry of activities keyed by a name string, so other code can look one up with
 * get or finish some or all of them with close. exit finishes the given activity, then every
 * registered one, then ends the process with the exit code.
 */
package com.solrano.romload.information.lxtc.util;

import android.app.Activity;
import android.text.TextUtils;

import com.solrano.romload.information.framework.bean.RuntimeActInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CRuntime {

	/**
	 * Shared by all callers; entries are only added or replaced, never removed, so finished
	 * activities stay referenced here.
	 */
	private static Map<String,RuntimeActInfo> actlist=new HashMap<String,RuntimeActInfo>();
	
	public static void exit(Activity act,int exitcode){
		act.finish();
		close();
		System.exit(exitcode);
	}
	
	public static void add(String classname,Activity act){
		// A later add with the same name replaces the earlier activity with the newer one.
		if(!actlist.containsKey(classname) || actlist.get(classname).act != act)
		  actlist.put(classname, new RuntimeActInfo(classname, act));
	}
	
	public static Activity get(String classname){
		RuntimeActInfo info=actlist.get(classname);
		Activity act=null;
		if(info!=null)
		 act=info.act;
		return act;
	}
	
	/**
	 * A null or empty name matches every entry; otherwise only entries whose stored name equals it
	 * are finished, and a finish that throws is logged so the loop goes on.
	 */
	public static void close(String classname){
		Set<String> setkey=actlist.keySet();
		for(String key:setkey){
			RuntimeActInfo item=actlist.get(key);
			if(item!=null && item.act!=null){
				if(TextUtils.isEmpty(classname) || item.actname.equals(classname)){
					try{ item.act.finish();}catch(Exception ex){ex.printStackTrace();}
				}
			}
		}
	}
	
	public static void close(){
		close(null);
	}
}
