/*
 * Wraps a HashMap keyed by Integer with typed getters that convert or cast the stored value,
 * logging and returning a default when parsing or casting fails. writeToParcel writes the whole
 * map to a Parcel and CREATOR restores it. Java serialization covers the map field. For each path
 * to work, the stored values must be parcelable or serializable.
 */
package com.solrano.daquan.information.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrano.daquan.information.framework.util.Loger;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * 以Integer为键的参数Map，可通过Parcel传递，也可序列化。
 */

public class MapEntity implements Parcelable, Serializable  {
    private static final long serialVersionUID = 1L;
    
	private HashMap<Integer, Object> map;


	public MapEntity() {
		map=new HashMap<Integer, Object>();
	}

	public void setValue(Integer key,Object value){
		// Null values are dropped, so setValue never maps a key to null and any earlier value for
		// that key stays.
		if(value!=null){
			map.put(key, value);
		}
	}
	
	public Object getValue(Integer key){
		return map.get(key);
	}
	
	public boolean isEmpty(){
		return map.isEmpty();
	}
	
	public void clear(){
		map.clear();
	}
	
	public boolean containsKey(Integer key){
		return map.containsKey(key);
	}
	
	public String getString(Integer key) {
		String string = "";
		if (!map.containsKey(key)) {
			Loger.e("MapEntity: No such key." + key);
		} else {
			// A value of any type is read through toString and trimmed; a missing key is logged
			// and yields the empty string.
			string = map.get(key).toString().trim();
		}
		return string;
	}

	public int getInt(Integer key) {
		int digit = 0;
		if (!map.containsKey(key)) {
			Loger.e("MapEntity: No such key.");
		}
		try {
			// Parsing goes through the value's text, so a stored "12" or Integer 12 gives 12,
			// while "1.5" fails to parse, is logged, and gives 0.
			digit = Integer.valueOf(map.get(key).toString());
		} catch (NumberFormatException e) {
			Loger.e("NumberFormatException key = " + key + " value = " + map.get(key).toString());
		}
		return digit;
	}

	public double getDouble(Integer key) {
		double digit = 0.0;
		if (!map.containsKey(key))
			Loger.e("MapEntity: No such key.");
		try {
			digit = Double.valueOf(map.get(key).toString());
		} catch (NumberFormatException e) {
			Loger.e("NumberFormatException key = " + key + " value = " + map.get(key).toString());
		}
		return digit;
	}

	public float getFloat(Integer key) {
		float digit = 0.0f;
		if (!map.containsKey(key))
			Loger.e("MapEntity: No such key.");
		try {
			digit = Float.valueOf(map.get(key).toString());
		} catch (NumberFormatException e) {
			Loger.e("NumberFormatException key = " + key + " value = " + map.get(key).toString());
		}
		return digit;
	}

	public boolean getBool(Integer key) {
		boolean flag = false;
		if (!map.containsKey(key)) {
			Loger.e("MapEntity: No such key.");
		}
		try {
			// Only a stored Boolean works; the string "true" causes ClassCastException, which is
			// logged and yields false.
			flag = (Boolean) map.get(key);
		} catch (ClassCastException e) {
			Loger.e("MapEntity: ClassCastException.");
		}

		return flag;
	}

	public Date getDate(Integer key) {

		Date date = null;
		if (!map.containsKey(key)) {
			Loger.e("MapEntity: No such key.");
		}

		try {
			date = (Date) map.get(key);
		} catch (ClassCastException e) {
			Loger.e("MapEntity: ClassCastException.");
		}

		return date;
	}

	public static final Parcelable.Creator<MapEntity> CREATOR = new Parcelable.Creator<MapEntity>() {
		@SuppressWarnings("unchecked")
		public MapEntity createFromParcel(Parcel in) {
			MapEntity mapEntity = new MapEntity();
			mapEntity.map = in.readHashMap(HashMap.class.getClassLoader());
			return mapEntity;
		}

		public MapEntity[] newArray(int size) {
			return new MapEntity[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int arg1) {
		out.writeMap(map);
	}
}
